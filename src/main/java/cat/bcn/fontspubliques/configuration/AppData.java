/*
 * Holds process-wide static state shared across the app: the chosen language, the user's location,
 * the fountain array, the music fountain list, the choreography lists, and per-type filter flags.
 * The filters are kept separately for the map tab (an array) and the list tab (a list). The
 * comparators read the language here, so setIdiomaApp has to run before they are built. The
 * map-tab filter array stays null until setListaTiposYFiltroTabMapa is called, while the list-tab
 * list starts empty. The remaining methods scan these filters to read, set or toggle the activado
 * flag by type id.
 */
package cat.bcn.fontspubliques.configuration;

import android.location.Location;

import cat.bcn.fontspubliques.models.Coreografia;
import cat.bcn.fontspubliques.models.FuenteYDistancia;
import cat.bcn.fontspubliques.models.TipoYFiltro;

import java.util.ArrayList;
import java.util.List;

public class AppData {

	/**
	 * Null until setIdiomaApp is called; it holds a code such as "ca", "en" or "es" from
	 * Constantes.
	 */
	private static String idiomaApp;	
	private static Location userLocation;
	// LISTA CON LOS DATOS DE LAS FUENTES
	private static FuenteYDistancia listaFuentes[];
	// LISTA CON LOS DATOS DE LOS TIPOS DE FUENTES
	private static TipoYFiltro listaTiposYFiltroTabMapa[];
	// LISTA CON LOS DATOS DE LOS TIPOS DE FUENTES
	private static List<TipoYFiltro> listaTiposYFiltroTabLista = new ArrayList<TipoYFiltro>();
	// LISTA CON LAS FUENTES MUSICALES
	private static List<FuenteYDistancia> listaFuentesMusicales = new ArrayList<FuenteYDistancia>();
	// LISTA CON LAS COREOGRAFIAS
	public static List<Coreografia> listaCoreografias = new ArrayList<Coreografia>();
	// LISTA CON LAS COREOGRAFIAS CON CABERAS POR DIA
	public static List<Coreografia> listaCoreografiasConCabeceraDia = new ArrayList<Coreografia>();
	// LISTA CON LAS COREOGRAFIAS QUE ME HE VISITADO
	public static List<String> listaCoreografiasVisitadas = new ArrayList<String>();

	
	

	public static String getIdiomaApp() {
		return idiomaApp;
	}
	
	public static void setIdiomaApp(String idiomaApp) {
		AppData.idiomaApp = idiomaApp;
	}
	
	public static Location getUserLocation() {
		return userLocation;
	}
	
	public static void setUserLocation(Location userLocation) {
		AppData.userLocation = userLocation;
	}
		
	public static FuenteYDistancia[] getListaFuentes() {
		return listaFuentes;
	}
	
	/**
	 * Keeps the caller's array reference, so later changes made through that array show here.
	 */
	public static void setListaFuentes(FuenteYDistancia[] listaFuentes) {
		AppData.listaFuentes = listaFuentes;
	}
	
	public static TipoYFiltro[] getListaTiposYFiltroTabMapa() {
		return listaTiposYFiltroTabMapa;
	}
	
	public static void setListaTiposYFiltroTabMapa(TipoYFiltro[] listaTiposYFiltro) {
		AppData.listaTiposYFiltroTabMapa = listaTiposYFiltro;
	}
	public static List<TipoYFiltro> getListaTiposYFiltroTabLista() {
		return listaTiposYFiltroTabLista;
	}
	
	public static void setListaTiposYFiltroTabLista(List<TipoYFiltro> listaTiposYFiltroTabLista) {
		AppData.listaTiposYFiltroTabLista = listaTiposYFiltroTabLista;
	}
	
	/**
	 * Returns the live list; with no setter, callers fill and clear it in place.
	 */
	public static List<FuenteYDistancia> getListaFuentesMusicales() {
		return listaFuentesMusicales;
	}
	
	
	/**
	 * A linear scan that stops at the first filter whose type id matches; an id with no filter
	 * yields false. The for-each throws a NullPointerException if the map array has not been set
	 * yet.
	 */
	public static boolean isTipoActivadoTabMapa(int idTipo){
		boolean esActivado = false;
		for (TipoYFiltro tyf: AppData.getListaTiposYFiltroTabMapa()) {
			if (tyf.getTipo().getId()==idTipo){
				esActivado = tyf.isActivado();
				break;
			}
		}
		return esActivado;
	}
	
	public static boolean isTipoActivadoLista(int idTipo){
		boolean esActivado = false;
		for (TipoYFiltro tyf: AppData.getListaTiposYFiltroTabLista()) {
			if (tyf.getTipo().getId()==idTipo){
				esActivado = tyf.isActivado();
				break;
			}
		}
		return esActivado;
	}
	
	/**
	 * The try block catches the NullPointerException raised when the map array is still null,
	 * prints it, and leaves every flag unchanged.
	 */
	public static void desactivaTodosLosTiposMapa(){
		try{
		for(int i=0;i<AppData.getListaTiposYFiltroTabMapa().length;i++){
			AppData.getListaTiposYFiltroTabMapa()[i].setActivado(false);
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void activaTodosLosTiposMapa(){
		
		try{
			
		for(int i=0;i<AppData.getListaTiposYFiltroTabMapa().length;i++){
			AppData.getListaTiposYFiltroTabMapa()[i].setActivado(true);
		}
		
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void desactivaTodosLosTiposTabLista(){
		for (TipoYFiltro tyf: listaTiposYFiltroTabLista) {
			tyf.setActivado(false);
		}
	}
	
	
	/**
	 * Once a disabled filter is seen the result stays false, so flags true, false, true give
	 * false. An empty array gives true.
	 */
	public static boolean isTodosLosTiposActivadosTabMapa(){
		boolean todosLosTiposActivados = true;
		for (TipoYFiltro tyf: AppData.getListaTiposYFiltroTabMapa()) {
			if(todosLosTiposActivados && tyf.isActivado()){
				todosLosTiposActivados = true;
			}else{
				todosLosTiposActivados = false;
			}
		}
		return todosLosTiposActivados;
	}
	
	/**
	 * This mirrors the check above: any enabled filter makes the result false. An empty array also
	 * gives true, so it counts as both all on and all off.
	 */
	public static boolean isTodosLosTiposDesactivadosTabMapa(){
		boolean todosLosTiposDesactivados = true;
		for (TipoYFiltro tyf: AppData.getListaTiposYFiltroTabMapa()) {
			if(todosLosTiposDesactivados && !tyf.isActivado()){
				todosLosTiposDesactivados = true;
			}else{
				todosLosTiposDesactivados = false;
			}
		}
		return todosLosTiposDesactivados;
	}
	
	public static boolean isTodosLosTiposActivadosTabLista(){
		boolean todosLosTiposActivados = true;
		for (TipoYFiltro tyf: listaTiposYFiltroTabLista) {
			if(todosLosTiposActivados && tyf.isActivado()){
				todosLosTiposActivados = true;
			}else{
				todosLosTiposActivados = false;
			}
		}
		return todosLosTiposActivados;
	}
	
	public static boolean isTodosLosTiposDesactivadosTabLista(){
		boolean todosLosTiposDesactivados = true;
		for (TipoYFiltro tyf: listaTiposYFiltroTabLista) {
			if(todosLosTiposDesactivados && !tyf.isActivado()){
				todosLosTiposDesactivados = true;
			}else{
				todosLosTiposDesactivados = false;
			}
		}
		return todosLosTiposDesactivados;
	}
	
	// SE INVIERTE LA ACTIVACION Y DESACTIVACION DEL TIPO DE FUENTE
	public static void activaDesactivaUnTipoMapa(int idTipo){
		// Unlike the lookup methods, this loop has no break, so every filter with the matching id
		// is flipped, not just the first.
		for(int i=0;i<AppData.getListaTiposYFiltroTabMapa().length;i++){
				if(AppData.getListaTiposYFiltroTabMapa()[i].getTipo().getId()==idTipo){
					boolean esActivado = AppData.getListaTiposYFiltroTabMapa()[i].isActivado();
					AppData.getListaTiposYFiltroTabMapa()[i].setActivado(!esActivado);
				}
			
		}
	}
	
	/**
	 * Same toggle over the list-tab filters, which start as an empty list, so no null check is
	 * involved.
	 */
	public static void activaDesactivaUnTipoTabLista(int idTipo){
		for(int i=0;i<listaTiposYFiltroTabLista.size();i++){
				if(AppData.getListaTiposYFiltroTabLista().get(i).getTipo().getId()==idTipo){
					boolean esActivado = AppData.getListaTiposYFiltroTabLista().get(i).isActivado();
					AppData.getListaTiposYFiltroTabLista().get(i).setActivado(!esActivado);
				}
			
		}
	}
	

	public static void setListaCoreografiasConCabeceraDia(List<Coreografia> listaCoreografiasConCabeceraDia) {
		AppData.listaCoreografiasConCabeceraDia = listaCoreografiasConCabeceraDia;
	}
	
	/**
	 * Matches ids by exact string equality, and an empty list gives false.
	 */
	public static boolean isCoreografiaVisitada(String id){
		boolean esVisitada = false;
		for (String coreografiaVisitada: listaCoreografiasVisitadas) {
			if(coreografiaVisitada.equals(id)){
				esVisitada = true;
				break;
			}
		}
		return esVisitada;
	}
	
}
