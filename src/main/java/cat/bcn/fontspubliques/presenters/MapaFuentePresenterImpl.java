/*
 * Presenter that only holds the map view passed to it and defines no further behaviour.
 */
package cat.bcn.fontspubliques.presenters;

import cat.bcn.fontspubliques.fragments.iface.IMapaFuenteView;
import cat.bcn.fontspubliques.presenters.iface.IMapaFuentePresenter;

public class MapaFuentePresenterImpl implements IMapaFuentePresenter {

    private IMapaFuenteView view;

    public MapaFuentePresenterImpl(IMapaFuenteView view)
    {
        this.view = view;
    }

}
