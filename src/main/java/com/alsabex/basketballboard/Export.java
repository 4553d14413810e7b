/*
 * Turns saved tactics and animations into text files in the public Downloads folder, an animation
 * into an MP4 video, and the current screen into a gallery image. Text export runs exportTactic or
 * exportAnimation, then loadTacticString for each tactic row, then exportStringToFile. Video
 * export has three steps. exportAnimationToVideo loads the animation, sets MainActivity flags and
 * checks the play toggle. createScreenshotForVideo appends one numbered JPEG frame per call to the
 * app's temp folder. ffmpegGenerateVideo encodes those frames, registers the MP4 and empties the
 * folder. All state lives on the MainActivity passed in: its database, board view and layouts.
 */
package com.alsabex.basketballboard;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.ReturnCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Random;

public class Export {
    // export animace nebo taktiky
    private final MainActivity mainActivity;
    /**
     * Holds the Animace built by the latest exportAnimationToVideo call; each call replaces it.
     */
    private Animace animace;

    public Export(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Writes one tactic as nazev.tbt; exportStringToFile decides what happens when that name is
     * already taken.
     */
    public void exportTactic(int id, String nazev) {
        String exportTac = loadTacticString(id);
        exportStringToFile(exportTac, false, nazev);
    }

    /**
     * Collects every tactic row whose animace column equals id into one .tba text, in the order
     * the query returns them since there is no ORDER BY. The text starts with
     * MainActivity.Orientation, and each tactic follows the marker /:T:/, so two rows give
     * <Orientation>/:T:/<tactic1>/:T:/<tactic2>.
     */
    public void exportAnimation(int id, String nazev) {
        String taktiky = "";
        Cursor curAnim = mainActivity.db.rawQuery("SELECT * FROM Taktika WHERE animace =" + id, null);
        // If no row matches, no file is written and no message is shown.
        if(curAnim.moveToFirst()) {
            taktiky += mainActivity.Orientation;
            while(!curAnim.isAfterLast()) {
                int ix = curAnim.getInt(curAnim.getColumnIndex("_id"));
                taktiky += "/:T:/";
                taktiky += loadTacticString(ix);
                curAnim.moveToNext();
            }
            exportStringToFile(taktiky, true, nazev);
        }
        curAnim.close();
    }


    /**
     * Serialises one Taktika row, which must exist because moveToFirst is not checked. Each stored
     * column holds items separated by ! and fields separated by ;, with coordinates in board
     * pixels. The output keeps that layout, passes every coordinate through codeX/codeY and copies
     * the other fields verbatim.
     */
    private String loadTacticString(int id) {
        // načtení dat
        String micek, hraci1, hraci2, cary, sipky, sipkyPr, ctverecky, tuzky, text, area;
        int orientace;

        Cursor curTak = mainActivity.db.rawQuery("SELECT * FROM Taktika WHERE _id=" + id, null);
        curTak.moveToFirst();
        orientace = curTak.getInt(curTak.getColumnIndex("orientace"));
        micek = curTak.getString(curTak.getColumnIndex("micek"));
        hraci1 = curTak.getString(curTak.getColumnIndex("hraci1"));
        hraci2 = curTak.getString(curTak.getColumnIndex("hraci2"));
        cary = curTak.getString(curTak.getColumnIndex("cary"));
        sipky = curTak.getString(curTak.getColumnIndex("sipky"));
        sipkyPr = curTak.getString(curTak.getColumnIndex("sipkyPrerusovane"));
        ctverecky = curTak.getString(curTak.getColumnIndex("ctverecky"));
        tuzky = curTak.getString(curTak.getColumnIndex("tuzky"));
        text = curTak.getString(curTak.getColumnIndex("text"));
        area = curTak.getString(curTak.getColumnIndex("area"));
        curTak.close();

        // naplnění výstupního String
        String res = "";
        // Sections have the form TAG/:/body and are joined by /:/:/. The orientation section ends
        // with /:/ and the next begins with :/, so together they read O/:/1/:/:/M/:/...
        res += "O/:/" + orientace + "/:/";
        // The ball is written unconditionally, so micek must hold at least x;y; an empty value
        // makes parseFloat throw.
        res += ":/M/:/" + codeX(Float.parseFloat(micek.split(";")[0])) + ";" + codeY(Float.parseFloat(micek.split(";")[1]));
        res += "/:/:/";

        // Each later section is written only when its column is non-empty, and every item, the
        // last included, ends with !. With a 1080×1920 board and hraci1 = 540;960;5 this gives
        // H1/:/0.5;0.5;5!/:/:/.
        if(!hraci1.equals("")) {
            String[] apom = hraci1.split("!");
            res += "H1/:/";
            for (String apom1 : apom) {
                res += codeX(Float.parseFloat(apom1.split(";")[0])) + ";" + codeY(Float.parseFloat(apom1.split(";")[1])) + ";" + apom1.split(";")[2];
                res += "!";
            }
            res += "/:/:/";
        }

        if(!hraci2.equals("")) {
            String[] apom = hraci2.split("!");
            res += "H2/:/";
            for (String apom1 : apom) {
                res += codeX(Float.parseFloat(apom1.split(";")[0])) + ";" + codeY(Float.parseFloat(apom1.split(";")[1])) + ";" + apom1.split(";")[2];
                res += "!";
            }
            res += "/:/:/";
        }

        // CA, SI, SP and AR items carry two points, x1;y1;x2;y2, each normalised on its own, plus
        // a fifth field copied as is.
        if(!cary.equals("")) {
            String[] apom = cary.split("!");
            res += "CA/:/";
            for (String apom1 : apom) {
                res += codeX(Float.parseFloat(apom1.split(";")[0])) + ";" + codeY(Float.parseFloat(apom1.split(";")[1]));
                res += ";";
                res += codeX(Float.parseFloat(apom1.split(";")[2])) + ";" + codeY(Float.parseFloat(apom1.split(";")[3]));
                res += ";";
                res += apom1.split(";")[4];
                res += "!";
            }
            res += "/:/:/";
        }

        if(!sipky.equals("")) {
            String[] apom = sipky.split("!");
            res += "SI/:/";
            for (String apom1 : apom) {
                res += codeX(Float.parseFloat(apom1.split(";")[0])) + ";" + codeY(Float.parseFloat(apom1.split(";")[1]));
                res += ";";
                res += codeX(Float.parseFloat(apom1.split(";")[2])) + ";" + codeY(Float.parseFloat(apom1.split(";")[3]));
                res += ";";
                res += apom1.split(";")[4];
                res += "!";
            }
            res += "/:/:/";
        }

        if(!sipkyPr.equals("")) {
            String[] apom = sipkyPr.split("!");
            res += "SP/:/";
            for (String apom1 : apom) {
                res += codeX(Float.parseFloat(apom1.split(";")[0])) + ";" + codeY(Float.parseFloat(apom1.split(";")[1]));
                res += ";";
                res += codeX(Float.parseFloat(apom1.split(";")[2])) + ";" + codeY(Float.parseFloat(apom1.split(";")[3]));
                res += ";";
                res += apom1.split(";")[4];
                res += "!";
            }
            res += "/:/:/";
        }

        // CT and TX items have one point followed by two fields copied as is.
        if(!ctverecky.equals("")) {
            String[] apom = ctverecky.split("!");
            res += "CT/:/";
            for (String apom1 : apom) {
                res += codeX(Float.parseFloat(apom1.split(";")[0])) + ";" + codeY(Float.parseFloat(apom1.split(";")[1])) + ";" + apom1.split(";")[2] + ";" + apom1.split(";")[3];
                res += "!";
            }
            res += "/:/:/";
        }

        // Strokes are separated by / and their points by !; only a stroke's first point keeps its
        // third field. On a 100×100 board, 10;20;a!30;40/50;60;b becomes
        // TU/:/0.1;0.2;a!0.3;0.4!/0.5;0.6;b!//:/:/.
        if(!tuzky.equals("")) {
            String[] apomTuzka = tuzky.split("/");
            res += "TU/:/";
            for (String apom1 : apomTuzka) {
                String[] apomBod = apom1.split("!");
                int i = 0;
                for (String apom2 : apomBod) {
                    res += codeX(Float.parseFloat(apom2.split(";")[0])) + ";" + codeY(Float.parseFloat(apom2.split(";")[1]));
                    if(i==0) {
                        res += ";" + apom2.split(";")[2];
                    }
                    i++;
                    res += "!";
                }
                res += "/";
            }
            res += "/:/:/";
        }

        if(!text.equals("")) {
            String[] apom = text.split("!");
            res += "TX/:/";
            for (String apom1 : apom) {
                res += codeX(Float.parseFloat(apom1.split(";")[0])) + ";" + codeY(Float.parseFloat(apom1.split(";")[1])) + ";" + apom1.split(";")[2] + ";" + apom1.split(";")[3];
                res += "!";
            }
            res += "/:/:/";
        }

        if(!area.equals("")) {
            String[] apom = area.split("!");
            res += "AR/:/";
            for (String apom1 : apom) {
                res += codeX(Float.parseFloat(apom1.split(";")[0])) + ";" + codeY(Float.parseFloat(apom1.split(";")[1]));
                res += ";";
                res += codeX(Float.parseFloat(apom1.split(";")[2])) + ";" + codeY(Float.parseFloat(apom1.split(";")[3]));
                res += ";";
                res += apom1.split(";")[4];
                res += "!";
            }
            res += "/:/:/";
        }
        return res;
    }

    /**
     * Converts a pixel x into a fraction of the width of mainActivity.hriste: 270 on a 1080-wide
     * board gives 0.25.
     */
    private float codeX(float x) {
        return x / mainActivity.hriste.getWidth();
    }

    /**
     * Same for y against the height: 480 on a 1920-high board gives 0.25.
     */
    private float codeY(float y) {
        return y / mainActivity.hriste.getHeight();
    }


    /**
     * Writes data to Downloads as nazev.tba when jePoTabAnimace is true, else as nazev.tbt. An
     * existing file with that name is first renamed to nazev_<random 0–99999> with the same
     * extension, so the new export takes the plain name. An exception while writing shows the
     * failure toast and returns before the success toast.
     */
    private void exportStringToFile(String data, boolean jePoTabAnimace, String nazev) {
        try {
            File fnew;
            if(jePoTabAnimace) {
                fnew = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(), nazev + ".tba");
                if(fnew.exists()) {
                    Random r = new Random();
                    File newName = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(), nazev + "_" + r.nextInt(100000) + ".tba");
                    fnew.renameTo(newName);
                }
            } else {
                fnew = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(), nazev + ".tbt");
                if(fnew.exists()) {
                    Random r = new Random();
                    File newName = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(), nazev + "_" + r.nextInt(100000) + ".tbt");
                    fnew.renameTo(newName);
                }
            }

            FileWriter outFile = new FileWriter(fnew);
            outFile.append(data);
            outFile.flush();
            outFile.close();
        }
        catch(Exception e) {
            Toast.makeText(mainActivity, "Something gone wrong :(", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            if(jePoTabAnimace) {
                Toast.makeText(mainActivity, "Animation exported to Downloads folder", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mainActivity, "Tactic exported to Downloads folder" + MainActivity.APPLICATION_NAME + "/Tactics", Toast.LENGTH_LONG).show();
            }
        } catch(Exception e) {
            Toast.makeText(mainActivity, "Something gone wrong :(", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only starts the video export and neither captures frames nor encodes. It loads animation id
     * into a new Animace and swaps the animation menu for the progress layout. It leaves
     * exportAnimationToVideo = true and the file name on MainActivity, then checks tbtnAnimPlay.
     */
    public void exportAnimationToVideo(int id, String nazev) {
        // inicializace animace
        animace = new Animace(mainActivity.hriste, mainActivity);
        // načtení dat animace
        animace.nactiAnimaci(id);
        // Odverejnim relativelayout s hlavnim menu a zobrazim prubeh pripravy videa
        mainActivity.rlAnimVice.setVisibility(View.GONE);
        mainActivity.rlExportAnimationProgres.setVisibility(View.VISIBLE);
        mainActivity.exportAnimationToVideo = true;
        mainActivity.exportAnimationToVideoName = nazev;
        // Initial progress is 60 divided by the number of animation toggle buttons, rounded: 4
        // give 15, 7 give round(8.57) = 9. With none, the bar is left untouched.
        int po = mainActivity.arrayListAnimTbtns.size();
        if(po > 0) { // checknuti aby nebylo nulou
            mainActivity.pbExportAnimationProgres.setProgress(Math.round(60f/po));
        }
        mainActivity.tbtnAnimPlay.setChecked(true);
    }

    /**
     * Runs synchronously through FFmpegKit.execute and clears exportAnimationToVideoName first.
     * Deleting the temp frames and restoring the menus happen whether ffmpeg succeeds or not. The
     * gallery entry, 100 % progress and success toast follow only a successful run.
     */
    public void ffmpegGenerateVideo(String nazev) {
        mainActivity.exportAnimationToVideoName = "";
        // Pomocí knihovny ffmpeg.
        String app_folder = mainActivity.getFilesDir().toString();
        String save_folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString();
        // Epoch seconds give repeated exports of one name different files unless both start within
        // the same second.
        String video_name = nazev + "_" + (System.currentTimeMillis() / 1000) + ".mp4";
        String video_path = save_folder + "/" + video_name;

        // Reads the numbered img frames from files/temp and writes 25 frames per second as H.264
        // via the MediaCodec encoder at 8 Mbit/s. +faststart moves the index to the front of the
        // file.
        FFmpegSession session = FFmpegKit.execute("-i " + app_folder + "/temp/img%4d.jpg -r 25 -c:v h264_mediacodec -b:v 8M -movflags +faststart \"" + video_path + "\"");
        if (ReturnCode.isSuccess(session.getReturnCode())) {
            // the command was successful

            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Video.Media.DISPLAY_NAME, video_name);
            values.put(MediaStore.Video.Media.TITLE, nazev);
            values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");

            // Older versions register the absolute path in DATA. From Android Q on, the scan below
            // registers the file ffmpeg wrote: an entry inserted through RELATIVE_PATH would be a
            // second, empty video.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                values.put(MediaStore.Video.Media.DATA, video_path);

                ContentResolver resolver = mainActivity.getContentResolver();
                Uri collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                resolver.insert(collection, values);
            }
            // The scan runs on every Android version and indexes the file at video_path.
            _refreshMediaStore(video_path, "video/mp4");

            mainActivity.pbExportAnimationProgres.setProgress(100);
            Toast.makeText(mainActivity, "Video has been exported.", Toast.LENGTH_LONG).show();
        }

        // vymazu temp slozku
        File tempFile = new File(mainActivity.getFilesDir(), "/temp");
        // listFiles returns null when the folder is missing, hence the check below.
        File[] tempFiles = tempFile.listFiles();

        if(tempFiles != null && tempFiles.length > 0) {
            for (File tempFile1 : tempFiles) {
                tempFile1.delete();
            }
        }

        // skryti prubehu exportu a zobrazeni menu animaci
        mainActivity.rlExportAnimationProgres.setVisibility(View.GONE);
        mainActivity.rlAnimace.setVisibility(View.VISIBLE);
        mainActivity.rlAnimVice.setVisibility(View.VISIBLE);
    }

    // funkce kotera vytvori screenshot rozehrane taktiky
    public void createScreenshot() {
        // Saves the current screen as a JPEG at quality 90 in Pictures, named with epoch
        // milliseconds. rlVice is hidden only while the bitmap is taken, so it stays out of the
        // image. Each success path returns after its toast, and every failure falls through to the
        // failure toast at the end.
        mainActivity.rlVice.setVisibility(View.GONE);
        Bitmap bitmap = _createScreenshotBitmap(false);
        mainActivity.rlVice.setVisibility(View.VISIBLE);

        String name = MainActivity.APPLICATION_NAME + "_screenshot_" + System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.TITLE, name);
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        ContentResolver resolver = mainActivity.getContentResolver();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

            File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!picturesDir.exists()) picturesDir.mkdirs();

            File imageFile = new File(picturesDir, name);
            String pathSavedImage = imageFile.getAbsolutePath();

            if (imageFile.exists()) imageFile.delete();

            try (FileOutputStream stream = new FileOutputStream(imageFile)) {

                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                stream.flush();

                values.put(MediaStore.Images.Media.DATA, pathSavedImage);

                Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                resolver.insert(collection, values);

                _refreshMediaStore(pathSavedImage, "image/jpeg");
                Toast.makeText(mainActivity, "Image saved to gallery", Toast.LENGTH_LONG).show();
                return;

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

            Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri newImageUri = resolver.insert(collection, values);

            if (newImageUri != null) {
                try (OutputStream stream = resolver.openOutputStream(newImageUri)) {
                    if (stream != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                        Toast.makeText(mainActivity, "Image saved to gallery", Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Toast.makeText(mainActivity, "Something went wrong :(", Toast.LENGTH_SHORT).show();
    }

    // funkce kotera vytvori screenshot pro funkci video exportu (tyto se ulozi v temp)
    public void createScreenshotForVideo() {
        // Appends one JPEG frame at quality 60 to files/temp. After img0041.jpg comes img0042.jpg,
        // and an empty folder starts at img0000.jpg. Four-digit zero padding keeps name order
        // equal to number order up to img9999.
        Bitmap bitmap = _createScreenshotBitmap(true);

        File exportMediaDirectory = new File(mainActivity.getFilesDir(), "/temp");
        //create storage directories, if they don't exist
        exportMediaDirectory.mkdirs();

        File[] files = exportMediaDirectory.listFiles();
        Arrays.sort(files);
        int pocetImg = -1;
        if(files != null) {
            if (files.length > 0) {
                String lastImg = files[files.length - 1].getName();
                // Stripping every non-digit turns img0041.jpg into 0041, parsed as 41.
                pocetImg = Integer.parseInt(lastImg.replaceAll("\\D+", ""));
            }
            String jmenoSouboru = "img" + String.format("%04d", (pocetImg + 1)) + ".jpg";
            File outputFile = new File(exportMediaDirectory, jmenoSouboru);
            try {
                OutputStream outStream = new FileOutputStream(outputFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outStream);
                outStream.flush();
                outStream.close();

            } catch (Exception e) {
            }
        }
    }

    // funkce pro vytvoreni materkk(Bitmap) obri zovty ploch
    public Bitmap _createScreenshotBitmap(boolean isForVideo) {
        // pokud dochazi o export po funkci exportAnimationToVideo(...)
        if(isForVideo) {
            // schovam pbar s progresem (spinning), pote provedu zachyceni plochy a nasledne jej opet zobrazim
            mainActivity.rlExportAnimationProgres.setVisibility(View.GONE);
        }
        // ziskani celeho layoutu(vetsina komponent ktere jsou nacpany v aktivite Mainactivity)
        View rootView = mainActivity.findViewById(android.R.id.content).getRootView();
        // Captures the root view of the whole window through its drawing cache. The bitmap is
        // created before destroyDrawingCache releases the cache. Still screenshots come back
        // uncropped.
        rootView.setDrawingCacheEnabled(true);
        Bitmap screenshotBmp = Bitmap.createBitmap(rootView.getDrawingCache()); // vytoreni samotneho ScreenShotu. v pozdejsi fazi budu z tohoto delat obraz
        rootView.destroyDrawingCache();


        // po zachyceni plochy provedu upravu velikosti, neb je to nutne v pripade videa(rozmery obrazky musi byt sude a ne liche), pote jej opet zobrazim
        if(isForVideo) {

            int s_w = screenshotBmp.getWidth(); // ziskani sirky
            int s_h = screenshotBmp.getHeight(); // ziskani vysky

            // kontrola jestli je sirka licha, pokud ano odecte se od ni 1
            if(s_w%2 == 1) {
                s_w = s_w - 1;
            }

            // kontrola jestli je vyska licha, pokud ano odecte se od ni 1
            if(s_h%2 == 1) {
                s_h = s_h - 1;
            }


            // Crops from the top-left corner, so at most one column on the right and one row at
            // the bottom are lost: 1081×1921 becomes 1080×1920.
            screenshotBmp = Bitmap.createBitmap(screenshotBmp, 0, 0, s_w, s_h);

            // a nasledne zebrazim progressbar s textem. stejne i kdyz ho je rychle vydno, neject to rusi v aplikaci :D
            mainActivity.rlExportAnimationProgres.setVisibility(View.VISIBLE);
        }
        return screenshotBmp;
    }

    // sken ulozeneho souboru do mediastoru, aby se objevil v galerii (dle zname cesty)
    public void _refreshMediaStore(String filePath, String mimeType) {
        // Asks the system media scanner to index one file with the given MIME type; the scan is
        // asynchronous and no completion callback is passed.
        MediaScannerConnection.scanFile(mainActivity, new String[]{filePath}, new String[]{mimeType},
                null);
    }

}
