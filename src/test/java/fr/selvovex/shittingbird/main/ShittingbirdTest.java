/*
 * Tests the Shittingbird window by driving its buttons and text fields on the Swing event thread,
 * then reading labels, fields and component bounds back through invokeAndWait. Runs really happen
 * on the window's timer, so the tests wait with Thread.sleep and finDeCourse until the displayed
 * time stops changing. Each test gets a fresh window from ouvrir, and fermer ends any run still
 * going before it disposes the window. The window-close case runs main in a separate JVM and
 * checks only that process's exit status.
 */
package fr.selvovex.shittingbird.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

//chaque test agit comme un utilisateur, sur le fil Swing, avec le vrai timer de 60 ms
class ShittingbirdTest {

	Shittingbird f = null;

	@BeforeEach
	void ouvrir() throws Exception {
		edt(() -> f = new Shittingbird());
	}

	@AfterEach
	void fermer() throws Exception {
		// Clicking start while START is set ends the run, the same way stop() ends one, before the
		// window is disposed.
		edt(() -> {
			if(f.START){
				f.start.doClick();
			}
			f.dispose();
		});
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * The value is added to a list because a lambda cannot assign a local variable. invokeAndWait
	 * returns only after the add has run, so get(0) is always filled.
	 */
	static <T> T lire(Supplier<T> valeur) throws Exception {
		List<T> lu = new ArrayList<>();
		edt(() -> lu.add(valeur.get()));
		return lu.get(0);
	}

	//temps affiché, "4,38 s" en français
	double temps() throws Exception {
		// The label "4,38 s" becomes "4.38 s" and then "4.38", which parses to 4.38.
		return Double.parseDouble(lire(f.time_label::getText).replace(',', '.').replace(" s", ""));
	}

	List<String> champs() throws Exception {
		return lire(() -> List.of(f.shit_time_field.getText(), f.bird_pos_field.getText(),
				f.bird_speed_field.getText(), f.man_pos_field.getText(), f.man_speed_field.getText()));
	}

	//attend que le temps ne bouge plus (20 s au plus)
	double finDeCourse() throws Exception {
		// Starting at -1 makes the loop run at least once, since the time shown is never negative.
		// For example, reads of 4.20, 4.38 and 4.38 return 4.38.
		double avant = -1.0;
		double t = temps();
		for(int i = 0; i < 40 && t != avant; i++){
			Thread.sleep(500);
			avant = t;
			t = temps();
		}
		return t;
	}

	@Test
	void demarrage() throws Exception {
		assertEquals(List.of("1.00", "0.00", "0.50", "4.00", "0.00"), champs());
		assertEquals(0.0, temps());
		edt(() -> {
			assertEquals("Shitting Bird 1.0 - A.Martel - 2013", f.getTitle());
			assertTrue(f.isShowing());
			assertEquals(600 - f.obj_bonhomme.getHeight(), f.obj_bonhomme.getY());
		});
	}

	@Test
	void courseRatee() throws Exception {
		edt(() -> f.start.doClick());
		edt(() -> assertEquals("STOP", f.start.getText()));
		// 1 s + racine(2 x 5,6) s, au tick suivant
		assertEquals(4.38, finDeCourse(), 1e-9);
		edt(() -> assertEquals(Color.ORANGE, f.shit_time_field.getBackground()));
	}

	@Test
	void courseTouchee() throws Exception {
		edt(() -> {
			f.man_speed_field.setText("-0.45");
			f.start.doClick();
		});
		// Negative man speed should put the man under the drop. The tolerance is wider than in
		// courseRatee because the hit time depends on which tick catches the overlap.
		assertEquals(4.08, finDeCourse(), 0.07);
		edt(() -> assertTrue(f.obj_crotte.getBounds().intersects(f.obj_bonhomme.getBounds())));
	}

	@Test
	void pause() throws Exception {
		// Pause before any start must do nothing, leaving PAUSE false and the time at zero.
		edt(() -> f.pause.doClick());
		Thread.sleep(300);
		assertEquals(0.0, temps());
		edt(() -> assertFalse(f.PAUSE));

		edt(() -> f.start.doClick());
		Thread.sleep(500);
		edt(() -> f.pause.doClick());
		double fige = temps();
		Thread.sleep(500);
		assertEquals(fige, temps());
		edt(() -> f.pause.doClick());
		Thread.sleep(500);
		assertTrue(temps() > fige);
	}

	@Test
	void stop() throws Exception {
		Point depart = lire(f.obj_oiseau::getLocation);
		edt(() -> f.start.doClick());
		finDeCourse();
		edt(() -> {
			f.start.doClick();
			assertEquals("START", f.start.getText());
			assertEquals(depart, f.obj_oiseau.getLocation());
			assertEquals(Color.WHITE, f.shit_time_field.getBackground());
		});
		assertEquals(0.0, temps());

		edt(() -> f.start.doClick());
		Thread.sleep(500);
		double t = temps();
		assertTrue(t > 0.0 && t < 1.0, "temps " + t);
	}

	@Test
	void champVide() throws Exception {
		PrintStream sortie = System.out;
		ByteArrayOutputStream capture = new ByteArrayOutputStream();
		// Autoflush sends each println straight into the capture, and the finally block puts the
		// real System.out back even if invokeAndWait throws.
		System.setOut(new PrintStream(capture, true));
		try{
			edt(() -> {
				f.shit_time_field.setText("2");
				f.bird_pos_field.setText("1");
				f.bird_speed_field.setText("");
				f.man_pos_field.setText("3");
				f.start.doClick();
			});
		}finally{
			System.setOut(sortie);
		}
		assertEquals("erreur ..", capture.toString().trim());
		// The fields before the empty one keep their values, formatted to two decimals. The empty
		// field and the one after it go back to their start values, and the run still begins.
		assertEquals(List.of("2.00", "1.00", "0.50", "4.00", "0.00"), champs());
		Thread.sleep(300);
		assertTrue(temps() > 0.0);
	}

	@Test
	void fermeture() throws Exception {
		Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), ShittingbirdTest.class.getName()).inheritIO().start();
		// A child that hangs is killed after 30 s, so the second waitFor returns its forced status
		// rather than blocking the suite.
		if(!p.waitFor(30, TimeUnit.SECONDS)){
			p.destroyForcibly();
		}
		assertEquals(3, p.waitFor());
	}

	//fenêtre fermée pendant une course, dans une JVM à part car elle appelle System.exit
	public static void main(String[] args) throws Exception {
		edt(() -> {
			Shittingbird fenetre = new Shittingbird();
			fenetre.start.doClick();
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(fenetre, WindowEvent.WINDOW_CLOSING));
		});
	}
}
