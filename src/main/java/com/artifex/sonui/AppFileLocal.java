/*
 * Gives the explorer the same AppFile operations for files on the device, done directly with
 * java.io.File. Every operation finishes before it returns and calls its listener on the caller's
 * thread. Each operation acts on name, the absolute path; the constructor and rename are the only
 * places that set both it and the shown name.
 */
package com.artifex.sonui;

import android.content.Context;

import com.artifex.solib.FileUtils;

import java.io.File;
import java.util.ArrayList;

import unnamed.ResourceIds;

/**
 * A file or folder on the device; type 1 marks it. As in the other AppFiles, name holds the path
 * and extension the name shown.
 */
class AppFileLocal extends AppFile
{
    AppFileLocal()
    {
        type = 1;
    }

    /**
     * The folder flag, size and time are read from disk once, here, and never refreshed; for a
     * missing path, File gives false, 0 and 0.
     */
    AppFileLocal(String path, String displayName)
    {
        type = 1;
        File file = new File(path);
        name = path;
        extension = displayName;
        folder = file.isDirectory();
        size = file.length();
        modified = file.lastModified();
    }

    @Override
    public void Logout(LogoutListener listener)
    {
        listener.onLogout();
    }

    @Override
    public AppFile child(String childName)
    {
        if (!folder)
            return null;
        // Appends the child's name to this folder's path with the platform separator.
        return new AppFileLocal(name + File.separator + childName, childName);
    }

    @Override
    public AppFile duplicate()
    {
        return cloneFile(this);
    }

    @Override
    public boolean serviceAvailable()
    {
        return true;
    }

    @Override
    public boolean isSameAs(AppFile file)
    {
        // Compares path strings exactly as written, so two spellings of one file, such as one that
        // contains "..", do not match.
        return file != null && file.getType() == type && name.equals(file.getName());
    }

    // Lists the folder at once, hidden files left out; null when it can't be read.
    @Override
    public AppFile enumerateDir(EnumerateListener listener)
    {
        // listFiles gives null when the path is not a readable folder, and that null goes to the
        // listener unchanged.
        File[] files = new File(name).listFiles();
        ArrayList<AppFile> list = null;
        if (files != null) {
            list = new ArrayList<>();
            for (File f : files)
                if (!f.getName().startsWith("."))
                    list.add(new AppFileLocal(f.getAbsolutePath(), f.getName()));
        }
        listener.onEnumerated(list);
        return this;
    }

    @Override
    public String getDisplayPath()
    {
        return name;
    }

    @Override
    public int getFolderResourceId()
    {
        return ResourceIds.getDrawableId("sodk_editor_icon_folder");
    }

    @Override
    public String toString()
    {
        return serialize(this);
    }

    @Override
    public AppFile fromString(String str)
    {
        return deserialize(str);
    }

    @Override
    public void exists(ExistsListener listener)
    {
        listener.onExists(new File(name).exists());
    }

    // A local file is already here.
    @Override
    public void copyFromRemote(Context context, AppFileListener listener)
    {
        listener.onComplete(OperationResult.Success);
    }

    // The file at name (fetched from elsewhere) is copied into this file's folder as extension.
    @Override
    public void copyToRemote(Context context, AppFileListener listener)
    {
        File source = new File(name);
        File target = new File(source.getParentFile(), extension);
        // When the source already sits in this folder under this name, there is nothing to copy
        // and the result is Success.
        boolean ok = source.equals(target) || FileUtils.copyFile(name, target.getAbsolutePath(), true);
        listener.onComplete(ok ? OperationResult.Success : OperationResult.Fail);
    }

    @Override
    public void rename(String newName, Context context, AppFileListener listener)
    {
        File from = new File(name);
        File to = new File(from.getParentFile(), newName);
        // Refuses to overwrite an existing file; name and extension change only after a successful
        // rename.
        boolean ok = !to.exists() && from.renameTo(to);
        if (ok) {
            name = to.getAbsolutePath();
            extension = newName;
        }
        listener.onComplete(ok ? OperationResult.Success : OperationResult.Fail);
    }

    @Override
    public void deleteFile(Context context, AppFileListener listener)
    {
        // File.delete fails on a folder that still has entries, and that is reported as Fail.
        listener.onComplete(new File(name).delete() ? OperationResult.Success : OperationResult.Fail);
    }

    @Override
    public boolean isCloud()
    {
        return false;
    }
}
