package cat.bcn.fontspubliques.presenters.iface;

/**
 * @class IMapaFuentePresenter
 * Interfaz Presenter Mapa Fuente
 */
public interface IMapaFuentePresenter {
}
