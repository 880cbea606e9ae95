package unnamed

import androidx.lifecycle.ViewModel

/**
 * The storage state of the home screen.
 */
class StorageViewModel : ViewModel()
