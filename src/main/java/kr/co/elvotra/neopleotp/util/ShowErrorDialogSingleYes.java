/*
 * Shows a one-button alert with the given message as soon as it is constructed, and reports how it
 * closed through a CallbackBoolean. showDialog builds the dialog once. Its positive button and its
 * Back key handler each invoke the callback and then dismiss dlg. After the dialog is shown, the
 * message and button text views are restyled with the supplied typeface.
 */
package kr.co.elvotra.neopleotp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.TextView;

public class ShowErrorDialogSingleYes {

	private CallbackBoolean callback;

	static final float DIALOG_LineSpacing = 1.2f;
	/**
	 * Text size in dip, used for the message and the buttons alike.
	 */
	static final float DIALOG_Messege = 12;
	
    Activity activity;
    AlertDialog.Builder alertDialog;
    AlertDialog dlg;

	protected Typeface YunGothicFace;
    
    public ShowErrorDialogSingleYes(Activity activity, String desc, 
									Typeface YunGothicFace, CallbackBoolean callback)
    {
    	this.activity = activity;
		this.callback = callback;
    	this.YunGothicFace = YunGothicFace;
    	showDialog(desc);
    }

    public void showDialog(String messege)
    {
        // The builder is made only on the first call; a later call with alertDialog already set
        // shows nothing.
        if (alertDialog == null){
            // alert window
            alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setMessage(messege);
            // Non-cancelable, so Back does not close the dialog by itself and the key listener
            // below decides instead.
            alertDialog.setCancelable(false);
            
	    	alertDialog.setPositiveButton("확인",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) 
				{
					callback.callback(true);
					dlg.dismiss();
				}
			});
	    	
        	alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() 
        	{
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Only the release of an uncanceled Back press counts, so one press calls back
					// once rather than on both down and up.
					if ((keyCode == KeyEvent.KEYCODE_BACK)
				              && (event.getAction() == KeyEvent.ACTION_UP) && !event.isCanceled()){

						// A released Back key reports false, closes the dialog and consumes the event.
						callback.callback(false);
						dlg.dismiss();
				        return true;
				    }
					// Other keys go on to default handling.
					return false;
				}
        	});
        	
        	if (alertDialog != null){
        		// A finishing activity gets no dialog, and dlg then stays null.
        		if (!activity.isFinishing()){
            		dlg = alertDialog.show();

            		// The message and button views exist only after show, so the styling is done
            		// here.
            		TextView messageText = dlg.findViewById(android.R.id.message);
            		messageText.setLineSpacing(0, DIALOG_LineSpacing);
	            	messageText.setTypeface(YunGothicFace,Typeface.NORMAL);
	            	messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DIALOG_Messege);
                    dlg.setCustomTitle(messageText);
                    
	            	// button fonts
	            	TextView textView = dlg.findViewById(android.R.id.button1);
	            	textView.setTypeface(YunGothicFace,Typeface.NORMAL);
	            	textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DIALOG_Messege);
                    dlg.setCustomTitle(textView);
                    
	            	textView = dlg.findViewById(android.R.id.button2);
	            	textView.setTypeface(YunGothicFace,Typeface.NORMAL);
	            	textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DIALOG_Messege);
                    dlg.setCustomTitle(textView);
        		}
        	}
    	}
    }
}
