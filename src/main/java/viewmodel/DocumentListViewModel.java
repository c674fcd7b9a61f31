/*
 * An empty ViewModel for the document list; it holds no state.
 */
package viewmodel;

import androidx.lifecycle.ViewModel;

public class DocumentListViewModel extends ViewModel {
}
