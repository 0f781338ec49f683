/*
 * Builds a message screen for the speech language stored in preferences. The stored code is mapped
 * to a display name and a flag image, and the name is put into the first HTML message. The two
 * buttons get a TtsSettingsListener and a LangErrorOkListener, each given this activity.
 */
package com.soldario.gps.test.ui;

import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldario.gps.test.free.R;

public class LangErrorActivity extends GpsServiceActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lang_error);
		
		// prefs comes from GpsServiceActivity. With no stored value the code falls back to "en",
		// so the English name and flag are shown.
		String language = prefs.getString("speech_language", "en");
		
		ImageView langIcon = (ImageView)findViewById(R.id.lang_icon);
		TextView langError1 = (TextView)findViewById(R.id.tvLangError_1);
		TextView langError2 = (TextView)findViewById(R.id.tvLangError_2);
		
		Button btnChangeEngine = (Button)findViewById(R.id.btnChangeEngine);
		Button btnOK = (Button)findViewById(R.id.buttonOk);
		
		// Only en, it, de, es, fr, ru, pl and zh are matched; any other code leaves the name empty
		// and the image as the layout sets it.
		String langName = "";
		
		if(language.equals("en")) langName = getResources().getString(R.string.lang_en);
    	else if(language.equals("it")) langName = getResources().getString(R.string.lang_it);
    	else if(language.equals("de")) langName = getResources().getString(R.string.lang_de);
    	else if(language.equals("es")) langName = getResources().getString(R.string.lang_es);
    	else if(language.equals("fr")) langName = getResources().getString(R.string.lang_fr);
    	else if(language.equals("ru")) langName = getResources().getString(R.string.lang_ru);
    	else if(language.equals("pl")) langName = getResources().getString(R.string.lang_pl);
    	else if(language.equals("zh")) langName = getResources().getString(R.string.lang_zh);
		
    	// Flags
    	if(language.equals("en")) langIcon.setImageResource(R.drawable.flag_en);
    	else if(language.equals("it")) langIcon.setImageResource(R.drawable.flag_it);
    	else if(language.equals("de")) langIcon.setImageResource(R.drawable.flag_de);
    	else if(language.equals("es")) langIcon.setImageResource(R.drawable.flag_es);
    	else if(language.equals("fr")) langIcon.setImageResource(R.drawable.flag_fr);
    	else if(language.equals("ru")) langIcon.setImageResource(R.drawable.flag_ru);
    	else if(language.equals("pl")) langIcon.setImageResource(R.drawable.flag_pl);
    	else if(language.equals("zh")) langIcon.setImageResource(R.drawable.flag_zh);
		
    	String s;
    	
    	s = getString(R.string.lang_error_1);
    	// This is a plain text replace rather than a format call, so every literal %1 in the
    	// resource becomes the name; for example, "ru" puts the lang_ru string there.
    	s = s.replace("%1", langName);
    	langError1.setText(Html.fromHtml(s));
    	
    	s = getString(R.string.lang_error_2);
    	langError2.setText(Html.fromHtml(s));
    	
    		
    	btnChangeEngine.setOnClickListener(new TtsSettingsListener(this));
    	btnOK.setOnClickListener(new LangErrorOkListener(this));
    }
}
