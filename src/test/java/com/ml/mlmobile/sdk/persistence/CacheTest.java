/*
 * Round-trips beans through the SDK's SQLite cache DAOs under Robolectric. A squad entry is saved
 * and read back whole, with its player, club, value history, team, user, economy and community.
 * Rows are shown to expire once their lastUpdate is old enough, and a community row saved twice
 * stays findable by token. A community bean holding a message is checked to serialize. setUp
 * initialises the SDK and makes a new JugadorEquipoBeanDAO before each test.
 */
package com.ml.mlmobile.sdk.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ml.mlmobile.sdk.ManagerligaSDK;
import com.ml.mlmobile.sdk.model.MensajeBean;
import com.ml.mlmobile.sdk.model.deporte.ComunidadBean;
import com.ml.mlmobile.sdk.model.deporte.ComunidadUsuarioBean;
import com.ml.mlmobile.sdk.model.deporte.EconomiaBean;
import com.ml.mlmobile.sdk.model.deporte.EquipoBean;
import com.ml.mlmobile.sdk.model.deporte.EquipoRealBean;
import com.ml.mlmobile.sdk.model.deporte.JugadorBean;
import com.ml.mlmobile.sdk.model.deporte.JugadorEquipoBean;
import com.ml.mlmobile.sdk.model.deporte.ValorJugadorBean;
import com.ml.mlmobile.sdk.model.usuario.UsuarioBean;
import com.ml.mlmobile.sdk.persistence.deporte.ComunidadUsuarioBeanDAO;
import com.ml.mlmobile.sdk.persistence.deporte.JugadorEquipoBeanDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    private JugadorEquipoBeanDAO dao;

    @Before
    public void setUp() {
        ManagerligaSDK.init(RuntimeEnvironment.getApplication(), ManagerligaSDK.DEVELOPMENT);
        dao = new JugadorEquipoBeanDAO();
    }

    /**
     * Each nested bean carries one field that the read-back checks, so a child that is dropped or
     * flattened on save makes an assertion fail.
     */
    private JugadorEquipoBean squadEntry() {
        JugadorBean jugador = new JugadorBean(9L);
        jugador.setNombre("Portero Uno");
        jugador.setDemarcacion("Portero");
        // The half is there so the read-back, compared with delta 0, shows the value is not
        // truncated to a whole number.
        jugador.setValor(1250000.5);
        EquipoRealBean club = new EquipoRealBean();
        club.setDescripcion("Sevilla");
        jugador.setEquipoReal(club);
        ValorJugadorBean v1 = new ValorJugadorBean(1L);
        v1.setValor(1000000);
        // Only the first value record gets a date, which is compared to the millisecond after
        // reading.
        v1.setFecha(new Date(1700000000000L));
        ValorJugadorBean v2 = new ValorJugadorBean(2L);
        v2.setValor(1250000.5);
        jugador.setValores(Arrays.asList(v1, v2));

        EquipoBean equipo = new EquipoBean(11L, "Tester United");
        UsuarioBean usuario = new UsuarioBean();
        usuario.setNick("tester");
        equipo.setUsuario(usuario);
        EconomiaBean economia = new EconomiaBean();
        economia.setTotal(5000000);
        equipo.setEconomia(economia);
        ComunidadBean comunidad = new ComunidadBean(1L);
        comunidad.setSueldos(true);
        equipo.setComunidad(comunidad);

        JugadorEquipoBean entry = new JugadorEquipoBean(11009L);
        entry.setJugador(jugador);
        entry.setEquipo(equipo);
        return entry;
    }

    @Test
    public void aBeanWithItsChildrenIsReadBackWhole() {
        // The entry is stored under the search key "1"; the last assertion shows that another key
        // finds nothing.
        dao.saveAllWithCommunity(Collections.singletonList(squadEntry()), "1");

        List<JugadorEquipoBean> read = dao.findBySearchCommunity("1");
        assertEquals(1, read.size());
        JugadorEquipoBean entry = read.get(0);
        assertEquals(Long.valueOf(11009), entry.getId());
        JugadorBean jugador = entry.getJugador();
        assertEquals("Portero Uno", jugador.getNombre());
        assertEquals(1250000.5, jugador.getValor(), 0);
        assertEquals("Sevilla", jugador.getEquipoReal().getDescripcion());
        assertEquals(2, jugador.getValores().size());
        assertEquals(new Date(1700000000000L), jugador.getValores().get(0).getFecha());
        assertEquals("Tester United", entry.getEquipo().getNombre());
        assertEquals("tester", entry.getEquipo().getUsuario().getNick());
        assertEquals(5000000, entry.getEquipo().getEconomia().getTotal(), 0);
        assertTrue(entry.getEquipo().getComunidad().isSueldos());
        assertTrue(dao.findBySearchCommunity("2").isEmpty());
    }

    @Test
    public void aRowReadBackExpiresAfterItsTime() {
        dao.saveAllWithCommunity(Collections.singletonList(squadEntry()), "1");
        // Rows just saved must not count as expired.
        assertFalse(dao.hasExpired(dao.findBySearchCommunity("1")));

        // Writes lastUpdate straight into the table, bypassing the DAO, to make every row 601
        // seconds old; hasExpired is expected to count that as stale.
        DBContext.getDB().execSQL("UPDATE JugadorEquipoBean SET lastUpdate = ?",
                new Object[] { System.currentTimeMillis() - 601 * 1000 });
        assertTrue(dao.hasExpired(dao.findBySearchCommunity("1")));
    }

    @Test
    public void aCommunityRowSavedAgainIsStillFoundByItsToken() {
        ComunidadUsuarioBeanDAO communities = new ComunidadUsuarioBeanDAO();
        ComunidadUsuarioBean row = new ComunidadUsuarioBean();
        row.setComunidad(new ComunidadBean(1L));
        // The row is saved first with a token and then without one; the second save must not lose
        // the first link, and findByUser must give exactly one row, not a duplicate.
        communities.save(row, "tok");
        communities.save(row);
        assertEquals(1, communities.findByUser("tok").size());
    }

    @Test
    public void aBeanWithAMessageCanBeSerialized() throws Exception {
        // As the screens hand a community on in a Bundle.
        ComunidadBean comunidad = new ComunidadBean(1L);
        comunidad.getMensajes().add(MensajeBean.ok());
        // writeObject throws NotSerializableException if anything reachable from the bean is not
        // Serializable, so the test passes simply by not throwing.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(comunidad);
    }
}
