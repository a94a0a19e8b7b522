/*
 * Presenter that only stores the choreography list view given to its constructor and declares no
 * methods of its own.
 */
package cat.bcn.fontspubliques.presenters;

import cat.bcn.fontspubliques.fragments.iface.IListaCoreografiasView;
import cat.bcn.fontspubliques.presenters.iface.IListaCoreografiasPresenter;

public class ListaCoreografiasPresenterImpl implements IListaCoreografiasPresenter {

    private IListaCoreografiasView view;

    public ListaCoreografiasPresenterImpl(IListaCoreografiasView view) {

        this.view = view;
    }
}
