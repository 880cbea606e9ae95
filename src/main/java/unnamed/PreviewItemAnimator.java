package unnamed;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Animates the preview pages of the explorer: RecyclerView's default animations.
 */
public class PreviewItemAnimator extends DefaultItemAnimator
{
}
