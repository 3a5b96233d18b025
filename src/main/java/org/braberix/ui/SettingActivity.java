/*
 * A settings screen built from the preference XML. onCreate loads the preferences, looks up each
 * checkbox and list preference by key, and wires a click listener to every checkbox and a change
 * listener to both lists. At the end of onCreate the activity publishes itself through a static
 * instance field, which lets setDecoderModeValue update the decoder list from outside. Each lookup
 * assumes the XML defines that key; a missing key gives null, and the next call on it throws.
 */
package org.braberix.ui;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import org.braberix.R;

public class SettingActivity extends PreferenceActivity {

	CheckBoxPreference reserveLrCheck;
	CheckBoxPreference reserveUdCheck = null;
	CheckBoxPreference listAlignLeftCheck = null;
	
	CheckBoxPreference notDisplaySelfDefineCheck = null;
	CheckBoxPreference rememberVolCheck = null;
	CheckBoxPreference autoUpdateDbCheck = null;
	CheckBoxPreference deleteBuiltinDbCheck = null;
	
	CheckBoxPreference win8StyleCheck = null;
	CheckBoxPreference useOkPopListCheck = null;
	
	ListPreference libyuvRenderMode = null;
	ListPreference decoderMode = null;
	
	/**
	 * This is set only once onCreate has finished; until then it is null and setDecoderModeValue
	 * does nothing.
	 */
	public static SettingActivity instance = null;
	
	/**
	 * setValue stores the value without going through the preference's change listener, so
	 * DecoderModeChangeListener does not run on this path.
	 */
	public static void setDecoderModeValue (String value){
		if (instance != null)
			instance.decoderMode.setValue(value);
	}
	
	@Override  
    public void onCreate(Bundle savedInstanceState)   
    {  
        super.onCreate(savedInstanceState);  
        // This must run before any findPreference call, because the lookups search the preferences
        // it loads.
        addPreferencesFromResource(R.xml.preference);
        
        win8StyleCheck = (CheckBoxPreference)findPreference("WIN8STYLE");
        win8StyleCheck.setOnPreferenceClickListener(new Win8StyleClickListener(this));
        
        useOkPopListCheck = (CheckBoxPreference)findPreference("USEOKPOPLIST");
        useOkPopListCheck.setOnPreferenceClickListener(new OkPopListClickListener(this));
        
        autoUpdateDbCheck = (CheckBoxPreference)findPreference("AUTOUPDATEDB");
        autoUpdateDbCheck.setOnPreferenceClickListener(new AutoUpdateDbClickListener(this));
        
        rememberVolCheck = (CheckBoxPreference)findPreference("REMEMBERVOL");
        rememberVolCheck.setOnPreferenceClickListener(new RememberVolumeClickListener(this));
        
        notDisplaySelfDefineCheck = (CheckBoxPreference)findPreference("NOTDISPLAYSELFDEFINE");
        notDisplaySelfDefineCheck.setOnPreferenceClickListener(new HideSelfDefineClickListener(this));
        
        deleteBuiltinDbCheck = (CheckBoxPreference)findPreference("DELETE_BUILTIN_DB");
        deleteBuiltinDbCheck.setOnPreferenceClickListener(new DeleteBuiltinDbClickListener(this));
        
        reserveUdCheck = (CheckBoxPreference)findPreference("RESERVEUD");
        reserveUdCheck.setOnPreferenceClickListener(new ReserveUdClickListener(this));
        
        
        listAlignLeftCheck = (CheckBoxPreference)findPreference("LISTALIGHLEFT");
        listAlignLeftCheck.setOnPreferenceClickListener(new ListAlignClickListener(this));
        
        reserveLrCheck = (CheckBoxPreference)findPreference("RESERVELR");
        reserveLrCheck.setOnPreferenceClickListener(new ReserveLrClickListener(this));
        
		// The lists get change listeners rather than click listeners, so they receive the new
		// value before it is stored.
		decoderMode = (ListPreference)findPreference("NEW_DECODERMODE");
		decoderMode.setOnPreferenceChangeListener(new DecoderModeChangeListener(this));
        
		libyuvRenderMode = (ListPreference)findPreference("LIBYUV_RENDERMODE");
		libyuvRenderMode.setOnPreferenceChangeListener(new RenderModeChangeListener(this));
        
        // It is assigned last so that a caller of setDecoderModeValue never sees an instance whose
        // decoderMode is still null.
        instance = this;
    }

	
}
