/*
 * Mutable pair linking a Cancion to a java.util.Timer. Both fields are null after the no-argument
 * constructor, and either can be replaced through its setter.
 */
package cat.bcn.fontspubliques.models;

import java.util.Timer;

public class TimerCancion {
	
	private Cancion cancion = null;
	private Timer timer = null;
	
	public TimerCancion() {}
	
	public TimerCancion(Cancion cancion, Timer timer) {
		super();
		this.cancion = cancion;
		this.timer = timer;
	}

	public Cancion getCancion() {
		return cancion;
	}

	public void setCancion(Cancion cancion) {
		this.cancion = cancion;
	}

	public Timer getTimer() {
		return timer;
	}

	public void setTimer(Timer timer) {
		this.timer = timer;
	}

}
