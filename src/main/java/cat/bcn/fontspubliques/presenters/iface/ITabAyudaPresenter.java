package cat.bcn.fontspubliques.presenters.iface;

/**
 * @class ITabAyudaPresenter
 * Interfaz Presenter Tab Ayuda
 */
public interface ITabAyudaPresenter {
}
