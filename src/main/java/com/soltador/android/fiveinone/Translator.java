/*
 * Keeps translated phrases in a private preferences file and looks them up by key, ignoring case.
 */
package com.soltador.android.fiveinone;

import android.content.Context;
import android.content.SharedPreferences;

import com.soltador.android.fiveinone.model.Phrase;

import java.util.List;

public class Translator
{
	private SharedPreferences m_preference;
	
	public Translator(Context caller)
	{
		m_preference = caller.getSharedPreferences(Constants.Preference.TRNASLATOR, Context.MODE_PRIVATE);
	}
	
	public String translate(String key)
	{
		// A missing key returns the key itself, and underscores become spaces either way, e.g.
		// "Unit_system" gives "Unit system".
		return m_preference.getString(key.toLowerCase(), key).replace('_', ' ');
	}
	
	public void update(List<Phrase> m_phrases)
	{
		SharedPreferences.Editor editor = m_preference.edit();
		// Old phrases are wiped first.
		editor.clear();
		editor.commit();
		
		for(int i=0; i<m_phrases.size(); i++)
		{
			editor.putString(m_phrases.get(i).getKey().toLowerCase(), m_phrases.get(i).getDescription());
		}
		editor.commit();
	}
}
