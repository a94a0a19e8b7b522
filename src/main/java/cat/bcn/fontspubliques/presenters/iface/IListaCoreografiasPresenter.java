package cat.bcn.fontspubliques.presenters.iface;

/**
 * @class IListaCoreografiasPresenter
 * Interfaz Presenter Lista Coreografias
 */
public interface IListaCoreografiasPresenter {
}
