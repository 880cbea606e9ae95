/*
 * Lets the user pick a local folder and a file name, then reports the choice through
 * PathChosenListener as a FileBrowser. show stores the listener in a static field, because an
 * Intent cannot carry it, and onCreate takes it from there. onDestroy drops it only when the
 * activity is finishing. The list shows the current folder's subfolders, with ".." for its parent,
 * and each click calls browse, which rebuilds both the adapter and the parallel folders list.
 */
package com.artifex.sonui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.solib.FileUtils;
import com.artifex.sonui.editor.BaseActivity;
import com.artifex.sonui.editor.SOEditText;

import java.util.ArrayList;

import unnamed.ResourceIds;

/**
 * Picks a folder (starting in My Documents; ".." goes up) and a file name, and hands them to the
 * listener given to show().
 */
public class ChoosePathActivity extends BaseActivity
{
    interface PathChosenListener
    {
        void onCancel();

        void onPathChosen(FileBrowser browser);
    }

    /**
     * Hands the listener from show to the new activity; it is set before startActivity so that
     * onCreate finds it.
     */
    private static PathChosenListener pendingListener;
    private PathChosenListener listener;
    private AppFile folder;
    private final ArrayList<AppFile> folders = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView pathView;

    static void show(Activity activity, int mode, boolean save, PathChosenListener listener, String name)
    {
        pendingListener = listener;
        Intent intent = new Intent(activity, ChoosePathActivity.class);
        intent.putExtra("NAME", name);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The listener stays for a recreation (a rotation) and goes when the chooser finishes.
        listener = pendingListener;
        String name = getIntent().getStringExtra("NAME");
        String ext = FileUtils.getExtension(name);
        final SOEditText nameView = new SOEditText(this);
        // Shows the name without its extension: "report.pdf" gives ext "pdf" and substring(0, 10 -
        // 3 - 1), which is "report".
        nameView.setText(ext.isEmpty() ? name : name.substring(0, name.length() - ext.length() - 1));
        pathView = new TextView(this);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        // position indexes folders, which browse fills in the same order as the adapter's rows.
        list.setOnItemClickListener((parent, view, position, id) -> browse(folders.get(position)));
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            // finish only schedules the close, so the listener still runs; it receives the name
            // exactly as typed, without the extension that was stripped above.
            finish();
            listener.onPathChosen(new FileBrowser(folder, nameView.getText().toString()));
        });
        Button cancel = new Button(this);
        cancel.setText(getString(ResourceIds.string("sodk_editor_cancel")));
        cancel.setOnClickListener(v -> {
            finish();
            listener.onCancel();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(nameView);
        layout.addView(pathView);
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(ok);
        layout.addView(cancel);
        setContentView(layout);
        browse(new AppFileLocal(FileUtils.getDocumentsDir(this).getAbsolutePath(), getString(ResourceIds.string("sodk_editor_my_documents"))));
    }

    // Shows the folders in f, with ".." for its parent.
    private void browse(AppFile f)
    {
        folder = f;
        pathView.setText(f.getDisplayPath());
        folders.clear();
        adapter.clear();
        // f.getName() must be a file path; at the file-system root there is no parent and so no
        // ".." row.
        java.io.File parent = new java.io.File(f.getName()).getParentFile();
        if (parent != null) {
            folders.add(new AppFileLocal(parent.getAbsolutePath(), parent.getName()));
            adapter.add("..");
        }
        // For an AppFileLocal the listing arrives before enumerateDir returns; a null list leaves
        // only the ".." row.
        f.enumerateDir(list -> {
            if (list == null)
                return;
            for (AppFile child : list)
                if (child.isFolder()) {
                    folders.add(child);
                    adapter.add(child.getExtension());
                }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // During a recreation the static listener is kept for the next instance.
        if (isFinishing())
            pendingListener = null;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // super.onBackPressed finishes the activity, and then the listener hears of the cancel.
        listener.onCancel();
    }
}
