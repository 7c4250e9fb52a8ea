package com.soltador.android.fiveinone;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class LegalFragment extends Fragment 
{
	private TextView m_legalText;
	private String m_text;
	private Translator m_translator;
	private static final String LEGAL_TEXT = "LegalText";

	/**
	 * Stores the phrase key in the arguments so it survives fragment recreation.
	 */
	public static LegalFragment newInstance(String text)
	{
		LegalFragment fragment = new LegalFragment();

		Bundle args = new Bundle();
		args.putString(LEGAL_TEXT, text);
		fragment.setArguments(args);

		return fragment;
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.legal_fragment, null, false);
		m_text = getArguments().getString(LEGAL_TEXT);
		m_translator = new Translator(getActivity());

		m_legalText = (TextView) view.findViewById(R.id.legalOneText);
		// The argument is a translation key; the translated text is rendered as HTML.
		m_legalText.setText(convertFromHtmlEncodedString(m_translator.translate(m_text)));
		return view;
	}
	
	/**
     * Parse some HTML into a Spanned object, turning newlines into line breaks first.
     * @param inputString The input to be converted to html compatible.
     * @return A Spanned object from the formatted string.
     */private Spanned convertFromHtmlEncodedString(String inputString)
     {
         // Newlines are turned into <br/> first because Html.fromHtml treats plain newlines as
         // whitespace.
         String htmlString = inputString.replace("\n", "<br/>");
         return Html.fromHtml(htmlString);
     }
}
