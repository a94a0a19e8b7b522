/*
 * Pairs a Fuente with a distance string. The Fuente is fixed when the object is built, while the
 * distance can be replaced later, and the public isSeccion flag starts as false.
 */
package cat.bcn.fontspubliques.models;

public class FuenteYDistancia {
    
    private Fuente fuente = null;
    private String distancia = null;
    public boolean isSeccion = false;

    public FuenteYDistancia(Fuente fuente, String distancia) {
        super();
        this.fuente = fuente;
        this.distancia = distancia;
    }

    public Fuente getFuente() {
        return fuente;
    }

    public String getDistancia() {
        return distancia;
    }
    
    public void setDistancia(String distancia) {
        this.distancia = distancia;
    }
}
