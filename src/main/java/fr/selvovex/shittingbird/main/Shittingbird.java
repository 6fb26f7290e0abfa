/*
 * Animates a bird flying right at constant speed above a man who walks along the floor, with a
 * dropping that falls from the bird after a chosen time. Positions are computed in metres from
 * closed-form formulas of the elapsed time t and turned into pixels by scale, which grows downward
 * like screen coordinates. The Swing timer fires actionPerformed, which advances t and calls
 * dessineObj to move the labels, test for a hit and refresh the fields. START reads the fields
 * into the model through UPDATE_MODEL and runs the timer; PAUSE works only while started. The
 * constructor must build the GUI before RAZ reads the man icon's height, and create the timer
 * before dessineObj may stop it.
 */
package fr.selvovex.shittingbird.main;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public class Shittingbird extends JFrame implements WindowListener,ActionListener{
	
	private static final long serialVersionUID = 1L;
	
	ImageIcon img_oiseau = null;
	ImageIcon img_bonhomme = null;
	ImageIcon img_fond = null;
	ImageIcon img_crotte = null;
	
	JLabel obj_bonhomme = null;
	JLabel obj_oiseau = null;
	JLabel obj_fond = null;
	JLabel obj_crotte = null;
	
	JButton start = null;
	JButton pause = null;
	
	
	/**
	 * START is true while a run is under way and the button reads STOP; PAUSE is only toggled
	 * while START is true.
	 */
	boolean START = false;  
	boolean PAUSE = false;
	
	
	JLabel time_label = null;
	JTextField shit_time_field = null;
	JLabel shit_time_label = null;
	JTextField bird_pos_field = null;
	JLabel bird_pos_label = null;
	JTextField bird_speed_field = null;
	JLabel bird_speed_label = null;
	JTextField man_pos_field = null;
	JLabel man_pos_label = null;
	JTextField man_speed_field = null;
	JLabel man_speed_label = null;
	
	
	private Timer timer = null;
	/**
	 * Timer period in milliseconds, also used as the simulated time step, so each tick adds 0.06 s
	 * to t.
	 */
	private int DELAI = 60;
	private NumberFormat nbrFormateur = null;

	
	
	//paramètres simulation
	private double scale = 100.0; // 100 px pour 1 metre 
	
	
	/**
	 * These starting values are replaced by RAZ in the constructor before the first draw.
	 */
	private double x_ois = 0.0;
	private double y_ois = 10.0;
	private double Vx_ois = 1.0;
	
	private double x_bon = 5.0;
	private double y_bon = 5.0;
	private double dx_bon = 0.2;
	private double Vx_bon = 5.0;

	/**
	 * Current dropping position in metres, recomputed on every dessineObj call.
	 */
	private double xc = x_ois;
	private double yc = y_ois;

	//décalage position initale oiseau / position le long du plancher
	private double dx = 0.5;
	//décalage position initale oiseau / crotte le long du plancher
	private double dy = 0.4;
	
	private double g = 1.0;
	private double t = 0.0;
	/**
	 * Release time: before it the dropping rides with the bird, after it it falls.
	 */
	private double t_shit = 1.0;
	

	//construction de la fenêtre
	public Shittingbird(){
		
		addWindowListener(this);
		
		setSize(940,620);
		// A null layout means every component is placed only by its setBounds call.
		setLayout(null);
		
		nbrFormateur = new DecimalFormat("#0.00");
		
		
		initGUI();
		
		//VISIBILITE
		setTitle("Shitting Bird 1.0 - A.Martel - 2013");
		setVisible(true);
		
		//INITIALISATION des VARIABLES et PARAMETRES
		timer = new Timer(DELAI,this);
		
		RAZ();
		dessineObj();
	}
	
	//initialisation composants GUI
	private void initGUI(){
		
		JPanel vitre = new JPanel();
		
		vitre.setLayout(null);
		vitre.setBounds(0,0,800,600); // (x,y,largeur,hauteur)
		vitre.setBackground(Color.WHITE);
		
		//icones 
		img_fond = new ImageIcon(getClass().getResource("/images/fond.png"));
		img_oiseau = new ImageIcon(getClass().getResource("/images/oiseau.gif"));
		img_bonhomme = new ImageIcon(getClass().getResource("/images/bonhomme.gif"));
		img_crotte = new ImageIcon(getClass().getResource("/images/crotte.gif.png"));
		
		//labels pour positionner les icones dans des objets graphiques
		obj_bonhomme = new JLabel(img_bonhomme);
		obj_bonhomme.setBounds(0, 0,img_bonhomme.getIconWidth(),img_bonhomme.getIconHeight());
		
		obj_oiseau = new JLabel(img_oiseau);
		obj_oiseau.setBounds(0, 0, img_oiseau.getIconWidth(),img_oiseau.getIconHeight());
		
		obj_fond = new JLabel(img_fond);
		obj_fond.setBounds(0, 0, img_fond.getIconWidth(),img_fond.getIconHeight());
		
		obj_crotte = new JLabel(img_crotte);
		obj_crotte.setBounds(0, 0, img_crotte.getIconWidth(),img_crotte.getIconHeight());
		
		vitre.setDoubleBuffered(true);
		obj_oiseau.setDoubleBuffered(true);
		obj_fond.setDoubleBuffered(true);
		obj_bonhomme.setDoubleBuffered(true);
		obj_crotte.setDoubleBuffered(true);
		
		vitre.add(obj_oiseau);
		vitre.add(obj_crotte);
		vitre.add(obj_bonhomme);
		vitre.add(obj_fond);

		getContentPane().add(vitre);

		time_label = new JLabel("000s",SwingConstants.CENTER);
		time_label.setBounds(820,10,100,30);
	    time_label.setForeground(Color.RED);
		getContentPane().add(time_label);
		
		start = new JButton("START");
		start.setBounds(820,60,100,30);
		getContentPane().add(start);
		start.addActionListener(this);
		
		pause = new JButton("PAUSE");
		pause.setBounds(820,100,100,30);
		getContentPane().add(pause);
		pause.addActionListener(this);

		//attention code HTML uniquement supporter par JLabel
		shit_time_label = new JLabel("<html><p align='center'>Shitting Time<br>( s )</p></html>");
		shit_time_label.setBounds(820,140,100,30);
		getContentPane().add(shit_time_label);
		
		shit_time_field = new JTextField();
		shit_time_field.setBounds(820,175,100,30);
		getContentPane().add(shit_time_field);
		
		bird_pos_label = new JLabel("<html><p align='center'>Position Piaf<br>( m )</p></html>");
		bird_pos_label.setBounds(820,240,100,30);
		getContentPane().add(bird_pos_label);
		
		bird_pos_field = new JTextField();
		bird_pos_field.setBounds(820,270,100,30);
		getContentPane().add(bird_pos_field);
		
		
		bird_speed_label = new JLabel("<html><p align='center'>Vitesse Piaf<br>( m.s<sup>-1</sup> )</p></html>");
		bird_speed_label.setBounds(820,310,100,30);
		getContentPane().add(bird_speed_label);
		
		bird_speed_field = new JTextField();
		bird_speed_field.setBounds(820,345,100,30);
		getContentPane().add(bird_speed_field);
		
		man_pos_label = new JLabel("<html><p align='center'>Position Bob<br>( m )</p></html>");
		man_pos_label.setBounds(820,440,100,30);
		getContentPane().add(man_pos_label);
		
		man_pos_field = new JTextField();
		man_pos_field.setBounds(820,470,100,30);
		getContentPane().add(man_pos_field);
		
		man_speed_label = new JLabel("<html><p align='center'>Vitesse Bob<br>( m.s<sup>-1</sup> )</p></html>");
		man_speed_label.setBounds(820,510,100,30);
		getContentPane().add(man_speed_label);
		
		man_speed_field = new JTextField();
		man_speed_field.setBounds(820,545,100,30);
		getContentPane().add(man_speed_field);
	}
	
	//dessiner tous les objets à leur position dans le tableau 
	public void dessineObj(){
		
		int x,y;
		
		// Example: x_ois 0, Vx_ois 0.5, t 2 gives (1.0 - 0.25) * 100 = 75 px.
		x = (int) ((x_ois + (Vx_ois * t)-0.25)*scale);
		y = (int) (y_ois*scale);
		obj_oiseau.setLocation(x,y);
	
		x = (int) ((dx_bon + x_bon + (Vx_bon * t)-0.25)*scale);
		y = (int) (y_bon*scale);
		obj_bonhomme.setLocation(x, y);
		
		// After release the fall follows y = y_ois + g(t - t_shit)²/2 + dy; with y_ois 0, g 1,
		// t_shit 1, t 3 that is 2 + 0.4 = 2.4 m.
		if(t>t_shit){
			shit_time_field.setBackground(Color.ORANGE);
			yc = y_ois + 0.5*g*Math.pow((t-t_shit), 2) +dy;
	    }
		else{
			shit_time_field.setBackground(Color.WHITE);
			yc = y_ois + dy;
		}
		
		
		// The dropping keeps the bird's horizontal motion after release, so only its vertical
		// position changes formula.
		xc = x_ois + (Vx_ois * t)-0.25+dx;
		// -0,25 correspond au décallage engendré par la largeur du corps du piaf
		// que l'on veut supprimer. 

		
		
		//si la crotte est en dehors du bonhomme , alors 
		if(  (Math.pow((xc - (x_bon + dx_bon + (Vx_bon * t))),2)) 
				+ (Math.pow(yc-y_bon-0.4,2)) > (Math.pow(0.3, 2))) {
			// 0.3 est la taille de la crotte
			x = (int) (xc * scale);
			y = (int) (yc * scale);
			obj_crotte.setLocation(x, y);
			
		}
		else
		{
			timer.stop();
		}
		
		
		// 6.0 m is 600 px, the panel's height, so the run ends once the dropping falls below it.
		if (yc > 6.0){
			timer.stop();
		}
		
		time_label.setText(nbrFormateur.format(t) + " s");
		// DecimalFormat follows the default locale, which may write a comma; the dot keeps the
		// text readable by Double.parseDouble in UPDATE_MODEL. The fields are rewritten on every
		// frame, so edits made while running are overwritten.
		shit_time_field.setText(nbrFormateur.format(t_shit).replace(',', '.'));
		
		bird_speed_field.setText(nbrFormateur.format(Vx_ois).replace(',', '.'));
		bird_pos_field.setText(nbrFormateur.format(x_ois).replace(',', '.'));
	
		man_speed_field.setText(nbrFormateur.format(Vx_bon).replace(',', '.'));
		man_pos_field.setText(nbrFormateur.format(x_bon).replace(',', '.'));

		repaint();		
	}
	
	
	//remise des paramètres physique aux conditions d'origines 
	public void RAZ(){
		x_ois = 0.0;
		y_ois = 0.0;
		Vx_ois = 0.5;
		
		x_bon = 4.0;
		// Places the man so the bottom of his icon touches the 600 px floor, expressed in metres.
		y_bon = (600 - img_bonhomme.getIconHeight())/scale;// ordonnée du sol 
		Vx_bon = 0.0;
		
		
	}
	
	
	//mets à jour les paramètres depuis les champs de saisie
	public void UPDATE_MODEL(){
		// Fields are parsed in order; if one is invalid, the values before it are already updated
		// and those after it keep their old values.
		try{
			t_shit = Double.parseDouble(shit_time_field.getText());
			
			x_ois = Double.parseDouble(bird_pos_field.getText());
			Vx_ois = Double.parseDouble(bird_speed_field.getText());
			
			x_bon = Double.parseDouble(man_pos_field.getText());
			Vx_bon = Double.parseDouble(man_speed_field.getText());
			
		}catch(NumberFormatException e){
			System.out.println("erreur ..");
		}	
	
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		
		if(e.getSource().equals(timer)){
			// Simulated time grows by a fixed step per tick, not by the real time that has passed.
			t = t + DELAI / 1000.0f;
			dessineObj();
		}
		
		// Pause is ignored when no run is active, so it cannot start the timer on its own.
		if(e.getSource().equals(pause) && START){
			PAUSE = !PAUSE;
			if(PAUSE)
			{
				//arrêter timer
				timer.stop();
			}
			else
			{
				timer.start();
			}
		}
		
		if(e.getSource().equals(start))
		{
			// Stopping resets t to 0 and clears PAUSE, so the redraw below shows the initial scene
			// and the next START begins unpaused.
			START = !START;
			
			if(START){
				UPDATE_MODEL();
				timer.start();
				start.setText("STOP");
			}
			else
			{
				timer.stop();
				t=0.0;
				PAUSE = false;
				start.setText("START");
			}
			dessineObj();
		}
		
	}

	@Override
	public void windowActivated(WindowEvent e) {}

	@Override
	public void windowClosed(WindowEvent e) {}

	@Override
	public void windowClosing(WindowEvent e) {

		// Closing the window stops the timer and ends the JVM with exit status 3.
		timer.stop();
		System.exit(3);
	}

	@Override
	public void windowDeactivated(WindowEvent e) {} 

	@Override
	public void windowDeiconified(WindowEvent e) {}

	@Override
	public void windowIconified(WindowEvent e) {}

	@Override
	public void windowOpened(WindowEvent e) {}
	
	public static void main(String[] args) {
		
		new Shittingbird();
	}

}
