/*
 * Checks StringUtils' conversions: a distance between a location and a fountain, formatted in
 * metres, kilometres or miles; "yyyy-MM-dd HH:mm:ss" dates read as Madrid time; start-to-end
 * times; and weekday names in the app's language. The last test asks an NTP server for the time
 * and checks that Utils can sync with it.
 */
package cat.bcn.fontspubliques;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import cat.bcn.fontspubliques.configuration.AppData;
import cat.bcn.fontspubliques.models.Fuente;
import cat.bcn.fontspubliques.utils.SntpClient;
import cat.bcn.fontspubliques.utils.StringUtils;
import cat.bcn.fontspubliques.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.ZonedDateTime;

import stubs.FontsApi;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void distanciasEnMetrosKilometrosYMillas() {
        Fuente fuente = new Fuente();
        fuente.setLatitud(41.396667);
        fuente.setLongitud(2.17);
        assertEquals("--", StringUtils.distanciaAString(null, fuente));
        Location aqui = new Location("gps");
        aqui.setLatitude(41.386667);
        aqui.setLongitude(2.17);
        // The points differ by 0.01° of latitude, about 1110 m since a degree is about 111 km; the
        // result is a bare number of metres, within 5.
        assertEquals(1110, Float.parseFloat(StringUtils.distanciaAString(aqui, fuente)), 5);
        assertEquals("--", StringUtils.formateaDistancia("--", 0));
        assertEquals("--", StringUtils.formateaDistancia("--", 1));
        // Unit 0 is metric: 350.4 m is rounded to "350 m", and 1110 m at 1000 or more becomes
        // "1.11 km". Unit 1 gives 1110 / 1609.344 ≈ 0.69 mi.
        assertEquals("350 m", StringUtils.formateaDistancia("350.4", 0));
        assertEquals("1.11 km", StringUtils.formateaDistancia("1110.0", 0));
        assertEquals("0.69 mi", StringUtils.formateaDistancia("1110.0", 1));
    }

    @Test
    public void fechasDeMadridHorasYDias() {
        // July is summer time in Madrid (UTC+2), so 21:30 is 19:30Z; in January (UTC+1) it is
        // 20:30Z.
        assertEquals(ZonedDateTime.parse("2019-07-01T19:30:00Z").toInstant().toEpochMilli(),
                StringUtils.getMillisFromStringDate("2019-07-01 21:30:00"));
        assertEquals(ZonedDateTime.parse("2019-01-15T20:30:00Z").toInstant().toEpochMilli(),
                StringUtils.getMillisFromStringDate("2019-01-15 21:30:00"));
        // A bare time with no date, or null, gives 0 instead of an exception.
        assertEquals(0, StringUtils.getMillisFromStringDate("21:30"));
        assertEquals(0, StringUtils.getMillisFromStringDate(null));
        // Only hour and minute are kept, so the 30 seconds of the end time are dropped.
        assertEquals("21:30 - 21:45", StringUtils.getHoraInicioHoraFinCoreografia("2019-07-01 21:30:00", "2019-07-01 21:45:30"));
        // dayFromFecha follows the language set in AppData; 2019-07-01 was a Monday.
        AppData.setIdiomaApp("en");
        assertEquals("Monday", StringUtils.dayFromFecha("2019-07-01"));
        AppData.setIdiomaApp("es");
        assertEquals("lunes", StringUtils.dayFromFecha("2019-07-01"));
        AppData.setIdiomaApp("ca");
        assertEquals("dilluns", StringUtils.dayFromFecha("2019-07-01"));
    }

    @Test
    public void horaDelServidorNtp() throws Exception {
        FontsApi.start();
        SntpClient cliente = new SntpClient();
        // A host under .invalid never resolves, so the request fails within its 500 ms timeout and
        // returns false.
        assertEquals(false, cliente.requestTime("ntp.invalid", 500));
        assertEquals(true, cliente.requestTime("hora.roa.es", 5000));
        // The NTP time must be within 1 s of the device clock.
        assertEquals(System.currentTimeMillis(), cliente.getNtpTime(), 1000);
        // Utils' sync reports success, after which getTimeInMillis must also be within 1 s of the
        // device clock.
        assertEquals(true, Utils.syncNtpWithPhoneSync());
        assertEquals(System.currentTimeMillis(), Utils.getTimeInMillis(), 1000);
    }
}
