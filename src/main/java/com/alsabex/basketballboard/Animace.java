/*
 * Loads saved basketball tactics from SQLite onto the court view, either drawn at once or
 * animated, and saves the court back as tactic and animation rows. A tactic row stores each kind
 * of element as text, with records split by "!", fields by ";" and pencil strokes by "/". maluj
 * decodes a row and posts one of two runnables on mainActivity.handlerMalovani: malujTuzky replays
 * pencil points, while animujTaktiku replays them and then moves ball and players toward the row's
 * positions in pocetKrokuPohybu steps before selecting the next tactic button. nactiAnimaci builds
 * one toggle button per tactic of an animation, and checking a button reruns maluj in animated
 * mode. The runnables share the iterators itTuzka and itBod and rebuild mainActivity.strT, which
 * ulozTaktiku saves as the pencil column.
 */
package com.alsabex.basketballboard;

import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;

public class Animace {

	MainActivity mainActivity;
	Hriste hriste;
	Paint paint;
	Export export;
	SQLiteDatabase db;
	/**
	 * Number of ticks one move takes; it is static, so every instance shares the value read from
	 * AnimaceNastaveni.speed.
	 */
	public static int pocetKrokuPohybu = 50;

	/**
	 * Previous pencil point; the next point of the same stroke draws from here.
	 */
	float lastX, lastY;

	/**
	 * Pencil strokes of the last maluj, null when there are none; itTuzka indexes the stroke and
	 * itBod the point inside it, and both advance by one point per tick.
	 */
	String[] decodeTuzky = null;
	int itTuzka;
	int itBod;
	String[] decodeHraci1,decodeHraci2,decodeMicek;

	/**
	 * The old lists hold the players on the court before an animated maluj, the new lists hold the
	 * players decoded from the row; animujTaktiku moves each on-court player toward the new entry
	 * with the same cislo.
	 */
	ArrayList<Hrac> oldHraci1 = new ArrayList<Hrac>();
	ArrayList<Hrac> newHraci1 = new ArrayList<Hrac>();
	ArrayList<Hrac2> oldHraci2 = new ArrayList<Hrac2>();
	ArrayList<Hrac2> newHraci2 = new ArrayList<Hrac2>();
	/**
	 * Step counter of the movement phase, counting from 0 up to pocetKrokuPohybu.
	 */
	int krok = 0;
	/**
	 * Set once every pencil point has been replayed, which hands animujTaktiku over to the
	 * movement phase.
	 */
	boolean tuzkaDomalovana = false;

	public Animace(Hriste hriste, MainActivity mainActivity) {

		this.hriste = hriste;
		this.mainActivity = mainActivity;

		this.mainActivity.updateDB.updateTaktika();
		this.export = new Export(mainActivity);

		db = this.mainActivity.db;

		//Načte nastavení ze SQLite db
		try {
			// On SQLiteException the settings table is created with speed 50 and that value is
			// used.
			Cursor cur = db.rawQuery("SELECT * FROM AnimaceNastaveni", null);
			cur.moveToFirst();
			pocetKrokuPohybu = cur.getInt(cur.getColumnIndex("speed"));
			cur.close();
		} catch (SQLiteException e) {
			db.execSQL("CREATE TABLE IF NOT EXISTS AnimaceNastaveni (speed INTEGER)");
			db.execSQL("INSERT INTO AnimaceNastaveni VALUES ('50')");
			pocetKrokuPohybu = 50;
		}

		paint = new Paint();
		// One Paint is passed to every element maluj creates; its color is set per record just
		// before each constructor call.
		paint.setStrokeWidth(this.mainActivity.pCara.getStrokeWidth());
	}

	/**
	 * Reads the Taktika row with _id idTaktiky and puts its elements on the court. With animace
	 * true, players already on the court keep their objects and positions so animujTaktiku can
	 * glide them; otherwise ball and players are placed directly and pencils are replayed by
	 * malujTuzky. The direct path appends players without clearing the lists, so the court has to
	 * be cleared first, as nactiAnimaci does through resetHriste(false).
	 */
	public void maluj(Integer idTaktiky, Boolean animace) {

		Cursor cur = db.rawQuery("SELECT * FROM Taktika WHERE _id=" + idTaktiky,
				null);
		cur.moveToFirst();
		String micek = cur.getString(cur.getColumnIndex("micek"));
		String hraci1 = cur.getString(cur.getColumnIndex("hraci1"));
		String hraci2 = cur.getString(cur.getColumnIndex("hraci2"));
		String cary = cur.getString(cur.getColumnIndex("cary"));
		String sipky = cur.getString(cur.getColumnIndex("sipky"));
		String sipkyPreruse = cur.getString(cur.getColumnIndex("sipkyPrerusovane"));
		String ctverecky = cur.getString(cur.getColumnIndex("ctverecky"));
		String tuzky = cur.getString(cur.getColumnIndex("tuzky"));
		String texty = cur.getString(cur.getColumnIndex("text"));
		String areas = cur.getString(cur.getColumnIndex("area"));
		cur.close();

		// The ball record is "x;y"; in animated mode it is the target the ball moves toward.
		decodeMicek = micek.split(";");

		if (animace) {

			this.krok = 0;

			if (!hraci1.equals("")) {

				oldHraci1.clear();
				newHraci1.clear();
				// Example: "10.0;20.0;4!30.0;40.0;5!" splits into two records, because split drops
				// the trailing empty piece, and each record yields x, y and cislo.
				decodeHraci1 = hraci1.split("!");

				for (Hrac hrac : hriste.hraci1) {
					oldHraci1.add(hrac);

				}

				hriste.hraci1.clear();

				for (String novej : decodeHraci1) {
					String[] decodenovej = novej.split(";");
					Hrac hracNew = new Hrac(Float.parseFloat(decodenovej[0]),
							Float.parseFloat(decodenovej[1]),
							this.mainActivity.pHrac1,
							Integer.parseInt(decodenovej[2]),
							0,"");

					newHraci1.add(hracNew);
				}

				// Old players whose cislo appears in the row go back on the court as the same
				// objects at their current spots, in their old order; old players absent from the
				// row are dropped.
				for (int i = 0; i < oldHraci1.size(); i++) {
					for (Hrac newHrac : newHraci1) {
						if (newHrac.cislo == oldHraci1.get(i).cislo) {
							hriste.hraci1.add(oldHraci1.get(i));
							break;
						}
					}
				}

				// isNew stays true when no old player has this cislo. Such players are added at
				// their target position and do not glide.
				for (Hrac newHrac : newHraci1) {
					boolean isNew = true;
					for (Hrac oldHrac : oldHraci1) {
						if (oldHrac.cislo == newHrac.cislo) {
							isNew = false;
							break;
						}
					}
					if (isNew) {
						hriste.hraci1.add(newHrac);
					}
				}

			} else {
				hriste.hraci1.clear();
			}

			if (!hraci2.equals("")) {

				// Same matching by cislo as for the first team.
				oldHraci2.clear();
				newHraci2.clear();
				decodeHraci2 = hraci2.split("!");

				for (Hrac2 hrac : hriste.hraci2) {
					oldHraci2.add(hrac);
				}

				hriste.hraci2.clear();

				for (String novej : decodeHraci2) {
					String[] decodenovej = novej.split(";");
					Hrac2 hracNew = new Hrac2(Float.parseFloat(decodenovej[0]),
							Float.parseFloat(decodenovej[1]),
							this.mainActivity.pHrac2,
							Integer.parseInt(decodenovej[2]),
							0,"");

					newHraci2.add(hracNew);
				}

				for (int i = 0; i < oldHraci2.size(); i++) {
					for (Hrac2 newHrac : newHraci2) {
						if (newHrac.cislo == oldHraci2.get(i).cislo) {
							hriste.hraci2.add(oldHraci2.get(i));
							break;
						}
					}
				}

				for (Hrac2 newHrac : newHraci2) {
					boolean isNew = true;
					for (Hrac2 oldHrac : oldHraci2) {
						if (oldHrac.cislo == newHrac.cislo) {
							isNew = false;
							break;
						}
					}
					if (isNew) {
						hriste.hraci2.add(newHrac);
					}
				}
			} else {
				hriste.hraci2.clear();
			}

			if (!tuzky.equals("")) {
				// rozdelit zaznam automat. na jednotliva volani v kazdem
				// elementu pole decodeTuzky..
				decodeTuzky = tuzky.split("/");
				itTuzka = 0;
				itBod = 0;
				// strT restarts empty because the runnable rebuilds it point by point in the
				// stored format.
				mainActivity.strT = "";

			} else {
				decodeTuzky = null;
				mainActivity.strT = "";
			}

			tuzkaDomalovana = false;

			// Pencils and movement start 10 ms later on the drawing handler.
			mainActivity.handlerMalovani.postDelayed(animujTaktiku, 10);

		} else {
			// Direct mode places the ball at its stored position with no movement.
			hriste.micekX = Float.parseFloat(decodeMicek[0]);
			hriste.micekY = Float.parseFloat(decodeMicek[1]);

			if (!hraci1.equals("")) {
				decodeHraci1 = hraci1.split("!");

				for (String novej : decodeHraci1) {
					String[] decodenovej = novej.split(";");
					Hrac hracNew = new Hrac(Float.parseFloat(decodenovej[0]),
							Float.parseFloat(decodenovej[1]),
							this.mainActivity.pHrac1,
							Integer.parseInt(decodenovej[2]),0,"");

					hriste.hraci1.add(hracNew);

				}
			}

			if (!hraci2.equals("")) {
				decodeHraci2 = hraci2.split("!");

				for (String novej : decodeHraci2) {
					String[] decodenovej = novej.split(";");
					Hrac2 hracNew = new Hrac2(Float.parseFloat(decodenovej[0]),
							Float.parseFloat(decodenovej[1]),
							this.mainActivity.pHrac2,
							Integer.parseInt(decodenovej[2]),0,"");

					hriste.hraci2.add(hracNew);

				}
			}

			if (!tuzky.equals("")) {
				decodeTuzky = tuzky.split("/");

				itTuzka = 0;
				itBod = 0;
				mainActivity.strT = "";

				// Pencil replay runs one point per 1 ms tick, while the other elements below are
				// added at once.
				mainActivity.handlerMalovani.postDelayed(malujTuzky, 1);
			} else {
				decodeTuzky = null;
				mainActivity.strT = "";
			}
		}

		// Lines, arrows, dashed arrows and areas share the record x1;y1;x2;y2 with an optional
		// color; without the fifth field the Paint keeps the color left by the previous record.
		// The four booleans after the paint pick the kind: the third for lines, the first for
		// arrows, the second for dashed arrows and the fourth for areas.
		if (!cary.equals("")) {
			String[] caryArray = cary.split("!");

			for (int i = 0; i < caryArray.length; i++) {
				String[] carySet = caryArray[i].split(";");

				if (carySet.length == 5) {
					paint.setColor(Integer.parseInt(carySet[4]));
				}

				Objekt carka = new Objekt(Float.parseFloat(carySet[0]),
						Float.parseFloat(carySet[1]),
						Float.parseFloat(carySet[2]),
						Float.parseFloat(carySet[3]), paint, false, false, true,
						false);
				hriste.objekty.add(carka);

			}

		}

		if (!sipky.equals("")) {
			String[] sipkyArray = sipky.split("!");

			for (int j = 0; j < sipkyArray.length; j++) {
				String[] sipkaSet = sipkyArray[j].split(";");

				if (sipkaSet.length == 5) {
					paint.setColor(Integer.parseInt(sipkaSet[4]));
				}

				Objekt sipka = new Objekt(Float.parseFloat(sipkaSet[0]),
						Float.parseFloat(sipkaSet[1]),
						Float.parseFloat(sipkaSet[2]),
						Float.parseFloat(sipkaSet[3]), paint, true, false,
						false, false);
				hriste.objekty.add(sipka);
			}

		}

		if (!sipkyPreruse.equals("")) {
			String[] sipkyPreruseArray = sipkyPreruse.split("!");

			for (int j = 0; j < sipkyPreruseArray.length; j++) {
				String[] sipkaSet = sipkyPreruseArray[j].split(";");

				if (sipkaSet.length == 5) {
					paint.setColor(Integer.parseInt(sipkaSet[4]));
				}

				Objekt sipka = new Objekt(Float.parseFloat(sipkaSet[0]),
						Float.parseFloat(sipkaSet[1]),
						Float.parseFloat(sipkaSet[2]),
						Float.parseFloat(sipkaSet[3]), paint, false, true,
						false, false);
				hriste.objekty.add(sipka);
			}
		}
		
		if (!areas.equals("")) {
			String[] areaArray = areas.split("!");

			for (int j = 0; j < areaArray.length; j++) {
				String[] areaSet = areaArray[j].split(";");

				if (areaSet.length == 5) {
					paint.setColor(Integer.parseInt(areaSet[4]));
				}

				Objekt area = new Objekt(Float.parseFloat(areaSet[0]),
						Float.parseFloat(areaSet[1]),
						Float.parseFloat(areaSet[2]),
						Float.parseFloat(areaSet[3]), paint, false, false, false, true);
				hriste.objekty.add(area);
			}
		}

		// Squares are x;y;cislo with an optional color as the fourth field.
		if (!ctverecky.equals("")) {
			String[] ctverArray = ctverecky.split("!");

			for (int j = 0; j < ctverArray.length; j++) {
				String[] ctverSet = ctverArray[j].split(";");

				if (ctverSet.length == 4) {
					paint.setColor(Integer.parseInt(ctverSet[3]));
				}

				Ctverecek ctver = new Ctverecek(Float.parseFloat(ctverSet[0]),
						Float.parseFloat(ctverSet[1]),
						paint,
						Integer.parseInt(ctverSet[2]));
				hriste.ctverecky.add(ctver);
			}

		}
		
		// Texts are x;y;label with an optional color. Unescaping runs in the reverse order of
		// ulozTaktiku, with "%25" last: a stored "%253B" must come back as "%3B", but decoding
		// "%25" first would turn it into ";".
		if (!texty.equals("")) {
			String[] textArray = texty.split("!");

			for (int j = 0; j < textArray.length; j++) {
				String[] textSet = textArray[j].split(";");

				if (textSet.length == 4) {
					paint.setColor(Integer.parseInt(textSet[3]));
				}

				// A coordinate that is not a number throws NumberFormatException; that text is
				// skipped and the remaining texts still load.
				try {
					Text text = new Text(Float.parseFloat(textSet[0]),
							Float.parseFloat(textSet[1]),
							paint,
							textSet[2].replace("%21", "!").replace("%3B", ";").replace("%25", "%"));
					hriste.texty.add(text);
				}catch(NumberFormatException e) {

				}
			}

		}

	}

	/**
	 * Replays one pencil point per tick. The first point of a stroke carries x;y;color and adds a
	 * zero-length Tuzka; each later point x;y sets the last Tuzka's mX and mY to the previous
	 * point and its x2 and y2 to the new one. Every point is appended to strT in the same form, so
	 * the rebuilt string matches the stored one; for example "1;2;c!3;4!/" is one stroke of two
	 * points. After the last point of the last stroke it resets the iterators, clears maluje and
	 * stops without reposting.
	 */
	private Runnable malujTuzky = new Runnable() {
		public void run() {
			if (decodeTuzky != null && decodeTuzky.length > 0) {
				if (!mainActivity.maluje) {
					mainActivity.maluje = true;
				}

				// The stroke is split again on every tick; only itTuzka and itBod carry state
				// between ticks.
				String[] decodeTuzkaSet = decodeTuzky[itTuzka].split("!");
				String[] bod = decodeTuzkaSet[itBod].split(";");

				if (itBod == 0) {
					lastX = Float.parseFloat(bod[0]);
					lastY = Float.parseFloat(bod[1]);
					paint.setColor(Integer.parseInt(bod[2]));

					Tuzka tuzka = new Tuzka(lastX,
							lastY,
							lastX,
							lastY,
							paint);

					hriste.tuzky.add(tuzka);
					
					mainActivity.strT += lastX + ";" + lastY + ";"
							+ Integer.parseInt(bod[2]) + "!";
				} else {
					hriste.tuzky.get(hriste.tuzky.size() - 1).mX = lastX;
					hriste.tuzky.get(hriste.tuzky.size() - 1).mY = lastY;

					lastX = Float.parseFloat(bod[0]);
					lastY = Float.parseFloat(bod[1]);
					
					hriste.tuzky.get(hriste.tuzky.size() - 1).x2 = lastX;
					hriste.tuzky.get(hriste.tuzky.size() - 1).y2 = lastY;

					mainActivity.strT += lastX + ";" + lastY + "!";
				}

				// Steps to the next point, or at a stroke's end to the next stroke, closing the
				// finished stroke in strT with "/".
				if (itBod < (decodeTuzkaSet.length - 1)) {
					itBod++;
				} else {

					if (itTuzka < (decodeTuzky.length - 1)) {
						itBod = 0;
						itTuzka++;
						mainActivity.strT += "/";
					} else {
						itBod = 0;
						itTuzka = 0;
						mainActivity.strT += "/";
						mainActivity.handlerMalovani.removeCallbacks(this);
						mainActivity.maluje = false;
						return;
					}
				}

				hriste.invalidate();

				mainActivity.handlerMalovani.postDelayed(this, 1);

			} else {
				// With no strokes the runnable stops at once and clears the flag.
				itBod = 0;
				itTuzka = 0;
				mainActivity.handlerMalovani.removeCallbacks(this);
				mainActivity.maluje = false;
				return;
			}
		}
	};
	
	

	/**
	 * Lets the end-of-tactic check skip the tick in which the last tactic was only selected, so
	 * the video waits until that tactic has also finished moving.
	 */
	public boolean firstCheck = true;
	/**
	 * Ticks every 10 ms. It first replays pencil points one per tick in the same way as
	 * malujTuzky, then moves ball and players over pocetKrokuPohybu steps, then stops and selects
	 * the next tactic. With pocetKrokuPohybu at 0 or below the movement phase ends on its first
	 * tick, so the divisions never see zero.
	 */
	private Runnable animujTaktiku = new Runnable() {
		public void run() {

			if (!mainActivity.malujeAnimaci) {
				mainActivity.malujeAnimaci = true;
			}

			// The pencil phase never ends the runnable; setting tuzkaDomalovana hands the next
			// ticks to the movement phase.
			if (decodeTuzky != null && !tuzkaDomalovana) {
				if (decodeTuzky.length > 0) {

					String[] decodeTuzkaSet = decodeTuzky[itTuzka].split("!");
					String[] bod = decodeTuzkaSet[itBod].split(";");

					if (itBod == 0) {
						lastX = Float.parseFloat(bod[0]);
						lastY = Float.parseFloat(bod[1]);
						paint.setColor(Integer.parseInt(bod[2]));

						Tuzka tuzka = new Tuzka(lastX,
								lastY,
								lastX,
								lastY,
								paint);

						hriste.tuzky.add(tuzka);
						
						mainActivity.strT += lastX + ";" + lastY + ";"
								+ Integer.parseInt(bod[2]) + "!";
					} else {
						hriste.tuzky.get(hriste.tuzky.size() - 1).mX = lastX;
						hriste.tuzky.get(hriste.tuzky.size() - 1).mY = lastY;

						lastX = Float.parseFloat(bod[0]);
						lastY = Float.parseFloat(bod[1]);

						hriste.tuzky.get(hriste.tuzky.size() - 1).x2 = lastX;
						hriste.tuzky.get(hriste.tuzky.size() - 1).y2 = lastY;

						mainActivity.strT += lastX + ";" + lastY + "!";
					}

					if (itBod < (decodeTuzkaSet.length - 1)) {
						itBod++;
					} else {

						if (itTuzka < (decodeTuzky.length - 1)) {
							itBod = 0;
							itTuzka++;
							mainActivity.strT += "/";
						} else {
							itBod = 0;
							itTuzka = 0;
							mainActivity.strT += "/";
							tuzkaDomalovana = true;
						}
					}
				}
			} else {

				// Movement finished: stop and clear the iterators and pencil data so a later maluj
				// starts fresh.
				if (krok >= pocetKrokuPohybu) {
					krok = 0;
					mainActivity.malujeAnimaci = false;
					itBod = 0;
					itTuzka = 0;
					decodeTuzky = null;
					mainActivity.handlerMalovani.removeCallbacks(this);


					// Zaškrtne další taktiku animace podle pořadí, jinak ukončí přehrávání.
					// Je-li zaškrtnuta poslední taktika a probíhá export, vygeneruje se video.
					if(mainActivity.animacePlay > 0 && mainActivity.arrayListAnimTbtns.size() > mainActivity.animacePlay) {

						if(mainActivity.exportAnimationToVideo) {
							// Example with 4 buttons: 60/4 rounds to 15, and animacePlay 1 gives
							// 15 * 2 = 30.
							int progres = Math.round(60.0F/mainActivity.arrayListAnimTbtns.size())*(mainActivity.animacePlay+1);

							mainActivity.pbExportAnimationProgres.setProgress(progres);
						}

						// Checking an unchecked button fires its listener from nactiAnimaci, which
						// calls maluj and so posts this runnable again for the next tactic.
						mainActivity.arrayListAnimTbtns.get(mainActivity.animacePlay).setChecked(true);
						mainActivity.animacePlay++;

					} else {
						// animacePlay 0 marks playback as not running.
						mainActivity.animacePlay = 0;
						mainActivity.tbtnAnimPlay.setChecked(false);
					}

					// Trace with 3 buttons and animacePlay 2: button 3 is checked and animacePlay
					// becomes 3; the last button is now checked while firstCheck is true, so
					// firstCheck is only cleared. When tactic 3 ends, 3 is not below the size,
					// playback stops, and with firstCheck false the export builds the video.
					if(mainActivity.arrayListAnimTbtns.size() > 0) {
						if (mainActivity.arrayListAnimTbtns.get(mainActivity.arrayListAnimTbtns.size() - 1).isChecked()) {
							if(firstCheck) {
								firstCheck = false;
								return;
							}

							if (mainActivity.exportAnimationToVideo) {
								firstCheck = true;
								mainActivity.exportAnimationToVideo = false;
								export.ffmpegGenerateVideo(mainActivity.exportAnimationToVideoName);
							}
						}
					}

					return;
				} else {

					// (-50, -50) is the no-ball value set by resetHriste(false); the ball then
					// appears at its target instead of flying in from off the court.
					if (hriste.micekY == -50 && hriste.micekX == -50) {
						hriste.micekX = Float.parseFloat(decodeMicek[0]);
						hriste.micekY = Float.parseFloat(decodeMicek[1]);
					} else {
						// Moving by remaining distance over remaining steps is linear and lands
						// exactly on the target: with 50 steps from x 100 to 200, step 0 adds
						// 100/50 = 2, step 1 adds 98/49 = 2, and step 49 divides by 1.
						hriste.micekX += (Float.parseFloat(decodeMicek[0])
								- hriste.micekX)
								/ (pocetKrokuPohybu - krok);
						hriste.micekY += (Float.parseFloat(decodeMicek[1])
								- hriste.micekY)
								/ (pocetKrokuPohybu - krok);
					}

					// Players that maluj added as new are the very objects in newHraci1, so their
					// distance is zero and they stay where they are.
					if (newHraci1.size() > 0) {
						for (Hrac newHrac : newHraci1) {
							for (Hrac oldHrac : hriste.hraci1) {
								if (oldHrac.cislo == newHrac.cislo) {
									hriste.hraci1.get(hriste.hraci1
											.indexOf(oldHrac)).x += (newHrac.x - oldHrac.x)
											/ (pocetKrokuPohybu - krok);
									hriste.hraci1.get(hriste.hraci1
											.indexOf(oldHrac)).y += (newHrac.y - oldHrac.y)
											/ (pocetKrokuPohybu - krok);
									break;
								}
							}
						}
					}

					if (newHraci2.size() > 0) {
						for (Hrac2 newHrac : newHraci2) {
							for (Hrac2 oldHrac : hriste.hraci2) {
								if (oldHrac.cislo == newHrac.cislo) {
									hriste.hraci2.get(hriste.hraci2
											.indexOf(oldHrac)).x += (newHrac.x - oldHrac.x)
											/ (pocetKrokuPohybu - krok);
									hriste.hraci2.get(hriste.hraci2
											.indexOf(oldHrac)).y += (newHrac.y - oldHrac.y)
											/ (pocetKrokuPohybu - krok);
									break;
								}
							}
						}
					}

					krok++;
					hriste.invalidate();
				}
			}
			
			// Reached by pencil ticks and movement ticks alike; the ending branch has already
			// returned.
			hriste.invalidate();

			// While exporting, every tick captures one frame for the video.
			if (mainActivity.exportAnimationToVideo) {
				export.createScreenshotForVideo();
			}

			mainActivity.handlerMalovani.postDelayed(this, 10);

		}

	};

	/**
	 * Stops whichever runnable its flag marks as running and empties strT, so a following maluj or
	 * save starts without pencil data from the interrupted replay.
	 */
	public void resetujHandler() {
		if (mainActivity.maluje) {
			mainActivity.handlerMalovani.removeCallbacks(malujTuzky);
			mainActivity.maluje = false;
			mainActivity.strT = "";

		}

		if (mainActivity.malujeAnimaci) {
			mainActivity.handlerMalovani.removeCallbacks(animujTaktiku);
			mainActivity.malujeAnimaci = false;
			mainActivity.strT = "";

		}
	}

	/**
	 * Serialises the court into one new Taktika row, in the format maluj parses, tied to animation
	 * id animace. Numbers are written in Float's string form, and pencils are taken from
	 * mainActivity.strT rather than from hriste.tuzky. If the insert throws SQLiteException, the
	 * table is created and the insert is tried once more; a second failure propagates.
	 */
	public void ulozTaktiku(Integer animace, String nazev) {

		String micek = hriste.micekX + ";" + hriste.micekY;

		String hraci1 = "";
		for (Hrac hrac1 : hriste.hraci1) {
			hraci1 += hrac1.x + ";" + hrac1.y + ";" + hrac1.cislo + "!";
		}

		String hraci2 = "";
		for (Hrac2 hrac2 : hriste.hraci2) {
			hraci2 += hrac2.x + ";" + hrac2.y + ";" + hrac2.cislo + "!";
		}

		String sipky = "";
		String cary = "";
		String sipkyPreruse = "";
		String areas = "";

		// Each flag is tested on its own, so an Objekt goes into every list whose flag it has set.
		for (Objekt objekt : hriste.objekty) {
			if (objekt.cara) {
				cary += objekt.x1 + ";" + objekt.y1 + ";"
						+ objekt.x2 + ";"
						+ objekt.y2 + ";"
						+ objekt.p.getColor() + "!";
			}
			if (objekt.sipkaPlna) {
				sipky += objekt.x1
						+ ";"
						+ objekt.y1
						+ ";"
						+ objekt.x2
						+ ";"
						+ objekt.y2
						+ ";" + objekt.p.getColor() + "!";
			}
			if (objekt.sipkaPrerusovana) {
				sipkyPreruse += objekt.x1
						+ ";"
						+ objekt.y1
						+ ";"
						+ objekt.x2
						+ ";"
						+ objekt.y2
						+ ";" + objekt.p.getColor() + "!";
			}
			if (objekt.area) {
				areas += objekt.x1
						+ ";"
						+ objekt.y1
						+ ";"
						+ objekt.x2
						+ ";"
						+ objekt.y2
						+ ";" + objekt.p.getColor() + "!";
			}
		}
		
		String texty = "";
		for(Text text : hriste.texty) {
			// ";" and "!" separate fields and records, so the label escapes them, and "%".
			texty += text.x + ";" + text.y + ";" + text.text.replace("%", "%25").replace(";", "%3B").replace("!", "%21") + ";" + text.p.getColor() + "!";
		}

		String ctverecky = "";
		for(Ctverecek ctver : hriste.ctverecky) {
			ctverecky += ctver.x + ";" + ctver.y + ";" + ctver.cislo + ";" + ctver.p.getColor() + "!";
		}

		String sqlInsert = "INSERT INTO Taktika (nazev, orientace, micek, hraci1, hraci2, cary, sipky, sipkyPrerusovane, ctverecky, tuzky, animace, text, area) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
		// Bind arguments carry names and labels, so quotes in them cannot alter the statement.
		Object[] hodnoty = new Object[] { nazev, mainActivity.Orientation, micek, hraci1, hraci2, cary, sipky,
				sipkyPreruse, ctverecky, mainActivity.strT, animace, texty, areas };

		try {
			db.execSQL(sqlInsert, hodnoty);

			Toast.makeText(mainActivity, "Tactic saved", Toast.LENGTH_SHORT).show();

		} catch (SQLiteException e) {
			db.execSQL("CREATE TABLE IF NOT EXISTS Taktika (_id INTEGER PRIMARY KEY AUTOINCREMENT, nazev VARCHAR, orientace INT, micek VARCHAR, hraci1 TEXT, hraci2 TEXT, cary TEXT, sipky TEXT, sipkyPrerusovane TEXT, ctverecky TEXT, tuzky TEXT, animace INTEGER, text TEXT, area TEXT)");
			db.execSQL(sqlInsert, hodnoty);
			Toast.makeText(mainActivity, "Tactic saved", Toast.LENGTH_SHORT).show();
		}


	}

	/**
	 * Inserts an Animace row and returns its id, read back as the highest _id in the table.
	 * Orientation 0 stands for the current orientation, and an empty name becomes "unsaved
	 * animation".
	 */
	public Integer ulozAnimaci(int Orientation, String name, int hidden) {

		if (Orientation == 0) {
			Orientation = mainActivity.Orientation;
		}

		if (name.equals("")) {
			name = "unsaved animation";
		}

		try {
			db.execSQL("INSERT INTO Animace (nazev, hidden, orientace) VALUES (?,?,?)",
					new Object[] { name, hidden, Orientation });
		} catch (SQLiteException e) {
			db.execSQL("CREATE TABLE IF NOT EXISTS Animace (_id INTEGER PRIMARY KEY AUTOINCREMENT, nazev VARCHAR, hidden INT, orientace INT)");
			db.execSQL("INSERT INTO Animace (nazev, hidden, orientace) VALUES (?,?,?)",
					new Object[] { name, hidden, Orientation });
		}

		Cursor cur = db.rawQuery("SELECT * FROM Animace ORDER BY _id DESC", null);
		cur.moveToFirst();
		int id = cur.getInt(cur.getColumnIndex("_id"));
		cur.close();

		return id;
	}

	/**
	 * Names animation idAnim and makes it visible. With a nonzero puvodniAnimIndex it instead
	 * builds a new animation: copies of the original's tactics followed by idAnim's own, all
	 * tagged animace idAnim + 1, after which idAnim is deleted and a new Animace row is inserted.
	 * The copies belong to that row when AUTOINCREMENT gives it idAnim + 1, which holds when
	 * idAnim is the largest id the table has used.
	 */
	public void ulozAnimaciStepTwo(String nazevAnim, Integer idAnim,Integer puvodniAnimIndex) {

		db.execSQL("UPDATE Animace SET nazev = ?, hidden = '0' WHERE _id = ?", new Object[] { nazevAnim, idAnim });

		if (puvodniAnimIndex != 0) {

			//zkopíruje taktiky původní animace pod nové id animace
			Cursor cur = db.rawQuery("SELECT * FROM Taktika WHERE animace = '" + puvodniAnimIndex + "' ORDER BY _id ASC", null);
			// Ascending _id keeps the step order, and nactiAnimaci reads the steps back in that
			// order.
			if (cur.moveToFirst()) {
				while (!cur.isAfterLast()) {

					Integer orientace = cur.getInt(cur.getColumnIndex("orientace"));
					String micek = cur.getString(cur.getColumnIndex("micek"));
					String hraci1 = cur.getString(cur.getColumnIndex("hraci1"));
					String hraci2 = cur.getString(cur.getColumnIndex("hraci2"));
					String cary = cur.getString(cur.getColumnIndex("cary"));
					String sipky = cur.getString(cur.getColumnIndex("sipky"));
					String sipkyPreruse = cur.getString(cur.getColumnIndex("sipkyPrerusovane"));
					String ctverecky = cur.getString(cur.getColumnIndex("ctverecky"));
					String tuzky = cur.getString(cur.getColumnIndex("tuzky"));
					String texty = cur.getString(cur.getColumnIndex("text"));
					String areas = cur.getString(cur.getColumnIndex("area"));

					String sql = "INSERT INTO Taktika (nazev, orientace, micek, hraci1, hraci2, cary, sipky, sipkyPrerusovane, ctverecky, tuzky, animace, text, area) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";

					db.execSQL(sql, new Object[] { "hiddenAnimace_" + (idAnim + 1), orientace, micek, hraci1,
							hraci2, cary, sipky, sipkyPreruse, ctverecky, tuzky, (idAnim + 1), texty, areas });

					cur.moveToNext();
				}
			}
			cur.close();

			//zkopíruje navrhované taktiky pod nové id animace

			Cursor cur2 = db.rawQuery("SELECT * FROM Taktika WHERE animace = '" + idAnim + "' ORDER BY _id ASC", null);
			if (cur2.moveToFirst()) {
				while (!cur2.isAfterLast()) {

					Integer orientace = cur2.getInt(cur2.getColumnIndex("orientace"));
					String micek = cur2.getString(cur2.getColumnIndex("micek"));
					String hraci1 = cur2.getString(cur2.getColumnIndex("hraci1"));
					String hraci2 = cur2.getString(cur2.getColumnIndex("hraci2"));
					String cary = cur2.getString(cur2.getColumnIndex("cary"));
					String sipky = cur2.getString(cur2.getColumnIndex("sipky"));
					String sipkyPreruse = cur2.getString(cur2.getColumnIndex("sipkyPrerusovane"));
					String ctverecky = cur2.getString(cur2.getColumnIndex("ctverecky"));
					String tuzky = cur2.getString(cur2.getColumnIndex("tuzky"));
					String texty = cur2.getString(cur2.getColumnIndex("text"));
					String areas = cur2.getString(cur2.getColumnIndex("area"));

					String sql = "INSERT INTO Taktika (nazev, orientace, micek, hraci1, hraci2, cary, sipky, sipkyPrerusovane, ctverecky, tuzky, animace, text, area) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";

					db.execSQL(sql, new Object[] { "hiddenAnimace_" + (idAnim + 1), orientace, micek, hraci1,
							hraci2, cary, sipky, sipkyPreruse, ctverecky, tuzky, (idAnim + 1), texty, areas });

					cur2.moveToNext();
				}
			}
			cur2.close();

			//smažu původní navrhované takticky v hlavní tabulce
			String sql3 = "DELETE FROM Taktika WHERE animace = '" + idAnim + "'";
			db.execSQL(sql3);

			//smažu původní navrhovanou animaci z tabulky animace
			String sql4 = "DELETE FROM Animace WHERE _id = '" + idAnim + "'";
			db.execSQL(sql4);

			//vytvořím novou animaci
			String sql5 = "INSERT INTO Animace (nazev, hidden, orientace) VALUES (?,'0',?)";
			db.execSQL(sql5, new Object[] { nazevAnim, mainActivity.Orientation });

			// idLastAnim 0 marks that no animation is loaded any more.
			mainActivity.idLastAnim = 0;

		}
	}

	/**
	 * Clears drawn elements. With animace true the ball and players stay so animujTaktiku can move
	 * them from where they are; otherwise they are removed and the ball gets the (-50, -50)
	 * no-ball value.
	 */
	public void resetHriste(Boolean animace) {

		if (!animace) {
			hriste.micekX = -50;
			hriste.micekY = -50;
			hriste.hraci1.clear();
			hriste.hraci2.clear();
		}

		hriste.objekty.clear();
		hriste.ctverecky.clear();
		hriste.tuzky.clear();
		hriste.texty.clear();

	}
	
	/**
	 * Redraws the court and fires the main refresh button's click handler.
	 */
	public void refresh() {
		hriste.invalidate();
		mainActivity.btnMainRefresh.performClick();
	}

	/**
	 * Loads animation idLastAnim: clears the court and the runnables, adds one numbered toggle
	 * button per tactic in _id order, and draws the first tactic directly. Button ids are the
	 * tactic ids, which the listener passes to maluj.
	 */
	public void nactiAnimaci(int idLastAnim) {
		resetHriste(false);
		resetujHandler();
		mainActivity.resetAnimace();
		mainActivity.idAnimace = 0;
		mainActivity.idLastAnim = idLastAnim;


		Cursor cur = mainActivity.db.rawQuery("SELECT _id, nazev FROM Taktika WHERE animace = '"
				+ idLastAnim + "' "
				+ "ORDER BY _id ASC", null);
		if (cur.moveToFirst()) {
			int i = 0;

			while (cur.isAfterLast() == false) {

				final Integer idTac = cur.getInt(cur.getColumnIndex("_id"));

				final ToggleButton tbtnAnimTacLoaded = new ToggleButton(mainActivity.getBaseContext());

				int width = 0;
				float height = 0;

				// Portrait gives 20×40 dp buttons, otherwise 40×20 dp.
				if (mainActivity.Orientation == Configuration.ORIENTATION_PORTRAIT) {
					// Example: density 2 gives 40 by 80 pixels in portrait.
					width  = (int)(20 *  mainActivity.density);
					height = 40 * mainActivity.density;
				} else {
					width  = (int)(40 *  mainActivity.density);
					height = 20 * mainActivity.density;
				}

				tbtnAnimTacLoaded.setLayoutParams(new LinearLayout.LayoutParams(width,
						((int) height)));
				tbtnAnimTacLoaded.setId(idTac);
				tbtnAnimTacLoaded.setTextColor(Color.BLACK);
				tbtnAnimTacLoaded.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				tbtnAnimTacLoaded.setTextOff(Integer.toString(i + 1));
				tbtnAnimTacLoaded.setTextOn(Integer.toString(i + 1));
				tbtnAnimTacLoaded.setBackgroundResource(R.drawable.animtactbtn);
				// The first button is checked before its listener is attached, so loading does not
				// start an animation.
				if (i == 0) {
					tbtnAnimTacLoaded.setChecked(true);
				} else {
					tbtnAnimTacLoaded.setChecked(false);
				}
				tbtnAnimTacLoaded.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						if (isChecked) {
							// Players stay on the court so they glide to this tactic's positions.
							resetHriste(true);
							resetujHandler();
							maluj(idTac, true);
							refresh();
							mainActivity.resetAnimTbtns(idTac);
							// Disabled so the user cannot uncheck the button of the tactic being
							// shown.
							tbtnAnimTacLoaded.setEnabled(false);

						}

					}
				});

				mainActivity.arrayListAnimTbtns.add(tbtnAnimTacLoaded);
				mainActivity.llAnimace.addView(tbtnAnimTacLoaded);
				mainActivity.resetAnimTbtns(idTac);

				// The first tactic is placed directly and supplies the starting positions for the
				// later animated steps.
				if (i == 0) {
					maluj(idTac, false);
				}

				cur.moveToNext();
				i++;

			}

			refresh();


		}
		cur.close();



	}

}
