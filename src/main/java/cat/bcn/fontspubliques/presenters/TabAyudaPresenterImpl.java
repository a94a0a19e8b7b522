/*
 * Presenter for the help tab that keeps only the view passed in and adds no methods.
 */
package cat.bcn.fontspubliques.presenters;

import cat.bcn.fontspubliques.fragments.iface.ITabAyudaView;
import cat.bcn.fontspubliques.presenters.iface.ITabAyudaPresenter;

public class TabAyudaPresenterImpl implements ITabAyudaPresenter {

    private ITabAyudaView view;

    public TabAyudaPresenterImpl(ITabAyudaView view) {

        this.view = view;
    }

}
