/*
 * Shows the files in the app's Import/Animations or Import/Tactics folder on external storage as a
 * tappable list, and passes the tapped file to the Import instance. The animation flag, fixed at
 * construction, picks the folder, the labels, the accepted extension, and whether importAnimation
 * or importTactic runs. onCreate first has Import create the folders, then builds the list with
 * init, which can be called again to rebuild it.
 */
package com.alsabex.basketballboard;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class ImportDialog extends Dialog
{
    private final MainActivity mainActivity;
    /**
     * Rows added by init, kept so the next init removes exactly these and leaves the layout's
     * other children in place.
     */
    ArrayList<RelativeLayout> arrayRl = new ArrayList<>();
    private final boolean animation;
    private LinearLayout importll;
    /**
     * Must have been built with the dialog that matches the animation flag, since the import
     * methods refresh that dialog's list.
     */
    private Import importt;

    public ImportDialog(MainActivity mainActivity, boolean animation, Import importt)
    {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.animation = animation;
        this.importt = importt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_import);
        // Without storage permission the folders cannot be made, so the dialog closes.
        if (!importt.createFolders())
        {
            dismiss();
        }

        Button btnZpet = findViewById(R.id.btnExportTacBack);
        btnZpet.setOnClickListener(new android.view.View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                dismiss();

            }
        });

        TextView twImportDialogType = findViewById(R.id.twImportDialogType);
        TextView twImportDialogTut = findViewById(R.id.twImportDialogTut);
        if (animation)
        {
            twImportDialogType.setText("animation");
            twImportDialogTut.setText("/" + MainActivity.APPLICATION_NAME + "/Import/Animations");
        }
        else
        {
            twImportDialogType.setText("tactic");
            twImportDialogTut.setText("/" + MainActivity.APPLICATION_NAME + "/Import/Tactics");
        }

        importll = findViewById(R.id.llImportTac);

        init();
    }

    /**
     * Rebuilds the file list from disk. listFiles returns null when the folder is missing or
     * unreadable, and then no rows are added. Files appear in the order the file system gives.
     * Every entry is listed whatever its extension; the extension is only checked on tap.
     */
    public void init()
    {
        if (arrayRl.size() > 0)
        {
            for (RelativeLayout rl : arrayRl)
            {
                importll.removeView(rl);
            }
        }
        arrayRl.clear();
        File folder;
        if (animation)
        {
            folder = new File(Environment.getExternalStorageDirectory(), MainActivity.APPLICATION_NAME + "/Import/Animations");
        }
        else
        {
            folder = new File(Environment.getExternalStorageDirectory(), MainActivity.APPLICATION_NAME + "/Import/Tactics");
        }
        File[] files = folder.listFiles();
        if (files != null && files.length > 0)
        {
            int k = 0;
            for (final File file : files)
            {
                k++;
                RelativeLayout rl = new RelativeLayout(getContext());
                // Every second row (k = 2, 4, ...) gets the striped background.
                if ((k % 2) == 0)
                {
                    rl.setBackgroundResource(R.drawable.tablebckgrnd);
                }
                rl.setPadding(10, 5, 10, 5);

                TextView tw = new TextView(getContext());
                RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rllp.addRule(RelativeLayout.ALIGN_PARENT_START);
                rllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rllp.rightMargin = 10;
                tw.setText(file.getName());
                tw.setShadowLayer(5, 1, 1, Color.parseColor("#A8A8A8"));
                tw.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                tw.setTextColor(Color.parseColor("#333333"));
                tw.setLayoutParams(rllp);
                tw.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The extension, after the last dot, must be tba or tbt.
                        String fileEnd = file.getName().substring(file.getName().lastIndexOf('.') + 1);
                        // With no dot, lastIndexOf gives -1, so the whole name is compared and
                        // "notes" is rejected; "Play.v2.tbt" yields "tbt". The comparison is
                        // case-sensitive, so "Play.TBT" is rejected too.
                        if (animation)
                        {
                            if (fileEnd.equals("tba"))
                            {
                                importt.importAnimation(file);
                            } else
                            {
                                String notice = "You have selected wrong file :(\n\n" +
                                        "File should be exported animation, for example: \n" +
                                        "MyAnimation.tba";

                                new WarningDialog(mainActivity, notice).show();
                            }
                        } else
                        {
                            if (fileEnd.equals("tbt"))
                            {
                                importt.importTactic(file);
                            } else
                            {
                                String notice = "You have selected wrong file :(\n\n" +
                                        "File should be exported tactic, for example: \n" +
                                        "MyTactic.tbt";

                                new WarningDialog(mainActivity, notice).show();
                            }
                        }
                        // The dialog closes after every tap, whether the file was imported or
                        // rejected.
                        dismiss();
                    }
                });

                rl.addView(tw);
                rl.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                importll.addView(rl);
                arrayRl.add(rl);
            }
        }
    }
}
