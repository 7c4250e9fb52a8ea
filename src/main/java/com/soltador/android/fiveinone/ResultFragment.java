/*
 * Shows the results of one or more bearing calculations as one scrolling list, and offers save,
 * email, Bluetooth and print actions for the report. onCreateView looks up the ResultData entries
 * named in the intent extras or fragment arguments. It then either asks the remote service for a
 * result through calculateResult, whose reply comes back to onReceiveResult, or goes straight to
 * populateView when a result is already stored. populateView appends sections to a single
 * LinearLayout in a fixed order: errors, results, warnings, messages, input parameters, and
 * product data with its image. Header flags, static call counters and the intermediate-results
 * flag are shared state that each rebuild resets, advances or keeps.
 */
package com.soltador.android.fiveinone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltador.android.fiveinone.model.BearingType;
import com.soltador.android.fiveinone.model.CalculationResult;
import com.soltador.android.fiveinone.model.Family;
import com.soltador.android.fiveinone.model.Message;
import com.soltador.android.fiveinone.model.Option;
import com.soltador.android.fiveinone.model.Parameter;
import com.soltador.android.fiveinone.model.Product;
import com.soltador.android.fiveinone.model.Property;
import com.soltador.android.fiveinone.model.ResultData;
import com.soltador.android.fiveinone.model.Warning;
import com.soltador.android.fiveinone.restclient.IRestResult;
import com.soltador.android.fiveinone.restclient.ServiceHelper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Fragment that is also the IRestResult callback handed to ServiceHelper, so calculation replies
 * arrive in onReceiveResult on this same instance.
 */
public class ResultFragment extends Fragment implements IRestResult {

    public static final String TAG = "ResultFragment";
    public boolean kill_frag =false;
    /**
     * Index into mResultData where onReceiveResult stores an incoming result; this class never
     * changes it from 0, so a reply always fills the first entry.
     */
    int result_count = 0;
    /**
     * Limits the connection-error dialog to one per request: onReceiveResult clears it after
     * showing the dialog, and calculateResult sets it back to true before sending.
     */
    boolean stop_with_one_dialog = true;
    /**
     * Static, so shared by every instance and kept across fragments: populateView adds one per
     * call, including rebuilds from the intermediate-results toggle, and sets param_control_s once
     * the count equals the number of selected calculations.
     */
    static int param_control_index = 0;
    static boolean param_control_s = false;
    /**
     * Static flag that populateView turns false on its first pass; nothing in this class sets it
     * true again.
     */
    static boolean param_control_p = true;
    public static final String RESULT_ID = "ResultId";
    /**
     * One entry per selected calculation, filled by getResultData; slots whose id key was missing
     * stay null. The loops in populateView skip null entries, while code that reads index 0
     * expects that slot to be filled.
     */
    private ResultData[] mResultData;
    private LinearLayout m_linearLayout;
    private LayoutInflater m_inflater;
    private SharedPreferences m_settingsPreferences;
    /**
     * Two progress dialogs from WidgetUtils, usually shown and dismissed together; SaveOperation
     * replaces m_spinner with a new dialog each time it runs.
     */
    private AlertDialog m_spinner;
    private AlertDialog mr_spinner;
    private Translator m_translator;
    /**
     * Second preferences handle, read only by loadImage; calculateResult reads
     * m_settingsPreferences.
     */
    private SharedPreferences m_settingPreference;
    /**
     * Report id set through setReportId; while it is null, getReportId answers with the activity's
     * ResultId instead.
     */
    private String Report_id;
    public void setReportId(String reportid)
    {
        this.Report_id = reportid;
    }

    public String getReportId()
    {
        // Until setReportId stores a non-null id, every report action uses the activity-wide
        // ResultId.
        if (this.Report_id == null)
            return SelectCalculationsActivity.getInstance().ResultId;
        else
            return this.Report_id;
    }
    /**
     * Each header flag lets its section header appear once per populateView pass; populateView
     * resets them before filling each section, so a rebuild draws the headers again.
     */
    boolean error_header = false;
    boolean result_header = false;
    /**
     * Whether the non-rating rows for calculation ids 17 and 23 are shown; flipped by tapping the
     * Intermediate Results title and kept across rebuilds.
     */
    boolean viewIntermediateResults = false;
    boolean warning_header = false;
    boolean message_header = false;
    static int error_result_count = 0;

    /**
     * Set by loadImage from the downloaded bitmap and read afterwards by populateProductData to
     * show or hide the image disclaimer.
     */
    boolean show_disclaimer = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        View rootView = inflater.inflate(R.layout.result_fragment, container, false);
        try {
            // The share, save and email buttons each check connectivity first and show a
            // connection-error dialog instead of starting SaveOperation while offline.
            ImageButton share = (ImageButton) rootView.findViewById(R.id.share_option);
            ImageButton save = (ImageButton) rootView.findViewById(R.id.save_option);
            ImageButton message = (ImageButton) rootView.findViewById(R.id.email_option);

            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!DetectNetwork.checkInternetConnection(SelectCalculationsActivity.getInstance())) {
                        AlertDialog alert = WidgetUtils.createConnectionError(getActivity());
                        alert.show();
                    } else {
                        final Dialog list_dia = new Dialog(getActivity());
                        list_dia.setContentView(R.layout.share_list);
                        ListView list_share = (ListView) list_dia.findViewById(R.id.list_share);
                        list_dia.setCancelable(true);
                        // The row order must match the icon array below and the position test in
                        // onItemClick: row 0 sends by Bluetooth, any other row prints.
                        String[] web = {
                                "Bluetooth", "Printer"
                        };

                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), android.R.drawable.stat_sys_data_bluetooth);
                        Bitmap bmp2 = BitmapFactory.decodeResource(getResources(), R.drawable.print);
                        Bitmap[] ImageId = new Bitmap[]{
                                bmp, bmp2
                        };
                        ShareViewAdapter adapterch = new ShareViewAdapter(getActivity(), R.layout.item_share, web, ImageId);

                        list_share.setAdapter(adapterch);
                        list_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                if (i == 0) {
                                    // send via Bluetooth
                                    list_dia.dismiss();
                                    // Code 3 reaches save_report mode 2 in SaveOperation; code 4
                                    // on the print branch reaches mode 1.
                                    new SaveOperation().execute(new String[] { "3" });
                                } else {
                                    // print
                                    list_dia.dismiss();
                                    new SaveOperation().execute(new String[]{"4"});
                                }
                            }
                        });

                        list_dia.setTitle("Share");
                        list_dia.show();
                    }
                }
            });


            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!DetectNetwork.checkInternetConnection(SelectCalculationsActivity.getInstance())) {
                        AlertDialog alert = WidgetUtils.createConnectionError(getActivity());
                        alert.show();
                    } else {
                        // Code 1 saves the report through save_report mode 0 and is the only code
                        // whose completion shows a toast.
                        new SaveOperation().execute(new String[] { "1" });
                    }
                }
            });

            message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!DetectNetwork.checkInternetConnection(SelectCalculationsActivity.getInstance())) {
                        AlertDialog alert = WidgetUtils.createConnectionError(getActivity());
                        alert.show();
                    } else {
                        // Code 2 reaches save_report mode 3.
                        new SaveOperation().execute(new String[] { "2" });
                    }
                }
            });
        } catch (Exception e) {
            // A failure while wiring the buttons is only logged, and setup continues so the
            // results can still be drawn.
            Log.d("Exception eeeeeeeeeeeeeeeee ",""+e);
        }


        try {
            // The translator, both spinners and the settings must exist before calculateResult or
            // populateView runs, since both read them.
            m_translator = new Translator(getActivity());
            m_spinner = WidgetUtils.createSpinner(getActivity());
            mr_spinner = WidgetUtils.createSpinner(getActivity());
            m_settingsPreferences = getActivity().getSharedPreferences(Constants.Preference.SETTINGS, 0);

            m_linearLayout = (LinearLayout) rootView.findViewById(R.id.resultScrollLayout);

            m_inflater = inflater;

            // Null when the extras cannot be read; the loop below then throws on its length and
            // the catch further down handles it.
            mResultData = getResultData();

            /* Fill bearing type and designation */
            TextView resultBearing = (TextView) rootView.findViewById(R.id.resultBearing);
            String bearingDesignation = "";
            String bearingType = "";

            // The designation of the last non-null entry is the one that ends up in resultBearing.
            for (int x = 0; x < mResultData.length; x++)
            {
                if(mResultData[x]!=null) {
                    bearingDesignation = mResultData[x].getProduct().getDesignation();
                    if (x == 0)
                        bearingType = mResultData[0].getCalculation().getPresentation();
                    else
                        bearingType += " / " + mResultData[x].getCalculation().getPresentation();
                }
            }
            resultBearing.setText(bearingDesignation);


            // The remove button is optional in the layout; when present it takes this fragment out
            // through its own fragment transaction.
            ImageButton btn_rem = (ImageButton) rootView.findViewById(R.id.resultFrameRemove);
            if (btn_rem != null) {
                btn_rem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ft.remove(ResultFragment.this);
                        ft.commit();
                    }
                });
            }


            /* Let's go get some results */
            if (mResultData[0].getResult() == null) {
                // A missing result on the first entry starts a network calculation whose reply
                // arrives in onReceiveResult; otherwise the stored result is drawn at once.
                calculateResult();
            } else {
                /* Results already available */
                populateView();
            }

        } catch (Exception e) {
            // If setup fails, each selected calculation's result is removed from the user
            // selections. A null mResultData has nothing to remove; if it is shorter than the
            // selection list, this loop itself throws.
            for (int i = 0; mResultData != null && i < SelectCalculationsActivity.selectedCalculation_arraylist.size(); i++)
                UserSelections.getUserSelections().removeResult(mResultData[i]);
        }


        return rootView;
    }


    /**
     * Filter modes for drawResultParameters: rating-life rows only, every other row, or all rows.
     */
    public static final int ONLY_RATING = 1;
    public static final int EXCEPT_RATING = 2;
    public static final int ALL_PARAMETER = 10;

    /**
     * Reads result_size and the keys ResultId0, ResultId1 and so on from the activity's intent
     * extras, or from the fragment arguments when the intent has none, and resolves each UUID
     * through UserSelections. For example, result_size 2 reads ResultId0 and ResultId1; a missing
     * key leaves that slot null. Any exception, such as a malformed UUID or no bundle at all,
     * makes the method return null.
     */
    private ResultData[] getResultData() {
        ResultData[] mResultData = null;

        try {
            Bundle extras = getActivity().getIntent().getExtras();

            if (extras == null) {
                extras = getArguments();
            }

            int result_size = extras.getInt("result_size");
            mResultData = new ResultData[result_size];

            for (int index = 0; index < result_size; index++) {
                String resultIdString = extras.getString(RESULT_ID + index);
                if (resultIdString != null) {
                    UUID resultId = UUID.fromString(resultIdString);
                    mResultData[index] = UserSelections.getUserSelections().getResultWithId(resultId);
                }
            }
        }
        catch (Exception e)
        {
            Log.d(" >>>>>getResultData>>>>> "," >>>>>>>>>> "+e);
            return null;
        }
        return mResultData;
    }

    /**
     * Called by ServiceHelper with the calculation reply. A null reply counts as a connection
     * failure: both spinners close and, at most once per request, an error dialog appears.
     * Otherwise the reply is cast to CalculationResult, stored in the entry at result_count and
     * drawn; a cast or drawing failure is only printed, and the second spinner is then left to
     * populateView.
     */
    @Override
    public void onReceiveResult(Object result, int method) {
        if (result == null)
        {
            m_spinner.dismiss();
            mr_spinner.dismiss();
            if(stop_with_one_dialog) {
                stop_with_one_dialog = false;
                AlertDialog alert = WidgetUtils.createConnectionError(getActivity());
                alert.show();
            }
        }
        else
        {
            if (result != null)
            {
                try {
                    CalculationResult r = (CalculationResult) result;
                    mResultData[result_count].setResult(r);
                    m_spinner.dismiss();
                    populateView();
                } catch (Exception e) {
                    System.out.println(e+"   {{{{{{{{{{{ ");
                }
           }
        }

    }

    /**
     * Builds the whole result screen by appending to m_linearLayout, so the layout must be empty
     * before a second call; for that reason the intermediate toggle clears it first. error_point
     * records the last step reached and is logged if anything throws, and both spinners are
     * dismissed in either case.
     */
    private void populateView() {
        int error_point = 0;
        try {
            UserSelections us = UserSelections.getUserSelections();
            CalculationResult[] result = new CalculationResult[SelectCalculationsActivity.selectedCalculation_arraylist.size()];
            param_control_index++;
            // The first selected calculation becomes the current one in UserSelections before
            // anything is drawn.
            us.setSelectedCalculation(SelectCalculationsActivity.getInstance().selectedCalculation_arraylist.get(0));
            error_point = 1;
            result[0] = mResultData[0].getResult();

            // Once the static call count reaches the selection size, param_control_s is set, and
            // nothing in this class clears it.
            if ((param_control_index == SelectCalculationsActivity.selectedCalculation_arraylist.size())) {
                param_control_s = true;
            }

            error_point = 3;

            error_header = false;


            for (int x = 0; x < mResultData.length; x++) {
                // Entries without a result, and entries whose calculation id is 1234, are left out
                // of the error list; the message loop below uses the same test.
                if (mResultData[x] != null && (mResultData[x].getResult() != null) && (mResultData[x].getCalculation().getId()!=1234)) {
                    populateErrorList(mResultData[x].getResult(),x);
                }
            }

            error_point = 4;

            result_header = false;


            populateResultList(mResultData);

            error_point = 5;


            warning_header = false;
            // Warnings are gathered across all entries in one call, unlike errors and messages,
            // which are added entry by entry.
            populateWarningList(mResultData,0);

            message_header = false;


            error_point = 6;

            for (int x = 0; x < mResultData.length; x++) {
                if (mResultData[x] != null && (mResultData[x].getResult() != null) && (mResultData[x].getCalculation().getId()!=1234)) {
                    populateMessageList(mResultData[x].getResult(),x);
                }
            }


            // Builds a comma-separated summary of the first entry's input parameters. Ids that
            // parse to zero or less are skipped, id 165 is left out, and a presentation that
            // already appears followed by a colon is not repeated. A non-numeric id throws here
            // and ends the pass at error point 6.
            StringBuilder sb = new StringBuilder();
            CalculationResult result1 = mResultData[0].getResult();

            result1.getAvailableParameters();

            for (Parameter p : result1.getAvailableParameters()) {
                if (!(Integer.parseInt(p.getId()) <= 0)) {
                    if (sb.indexOf((p.getPresentation() + ":")) == -1 && !p.getId().equalsIgnoreCase("165")) {

                        sb.append(p.getPresentation());
                        // For a parameter with families and a value, the value is an index into
                        // all of its options across families in order; for id 163, and for
                        // parameters without families, the raw value is shown.
                        if (p.getFamilies().size() > 0 && p.getValue().length() > 0) {
                            if (!p.getId().equalsIgnoreCase("163")) {
                                List<Option> L_options = new ArrayList<Option>();
                                for (Family family : p.getFamilies()) {
                                    for (Option opt : family.getOptionsIgnoreSkipped())
                                        L_options.add(opt);
                                }
                                // Example: families holding 2 and 3 options with value "3" pick
                                // the second option of the second family. A value outside the
                                // flattened list throws and ends the pass at error point 6.
                                Option op = L_options.get(Integer.parseInt(p.getValue()));
                                sb.append(":" + op.getPresentation() + ", ");

                            } else {
                                sb.append(":" + p.getValue() + ", ");
                            }
                        } else {
                            sb.append(":" + p.getValue() + ", ");
                        }
                    }
                }
            }




            error_point = 7;

            // Removes the comma before the final space, so "A:1, B:2, " becomes "A:1, B:2 ". With
            // no parameters the builder is empty, the index is negative, and the pass stops at
            // error point 7 before product data is drawn.
            sb.deleteCharAt((sb.length() - 2));
            populateInputParameters(sb);

            error_point = 8;

            populateProductData();

            error_point = 9;

            mr_spinner.dismiss();

            // Turns param_control_p false on the first pass and leaves it false on every later
            // pass.
            if(param_control_p)
            param_control_p = param_control_p ? false : true;



            // getView() is still null while onCreateView is running, so only later draws, from a
            // reply or a toggle, reach this call.
            if(getView()!=null)
                getView().setVisibility(View.VISIBLE);

            error_point = 10;

            m_spinner.dismiss();
            mr_spinner.dismiss();
            // Orientation changes are allowed again in the activity once drawing has finished.
            SelectCalculationsActivity.getInstance().disableOrientation(false);
        } catch (Exception e) {
            mr_spinner.dismiss();
            m_spinner.dismiss();
          Log.e("ResultFrag",error_point+" rrr",e);
        }
    }

    /**
     * Sends the first entry's needed parameters to the calculation service. Offline, it closes
     * both spinners and shows the activity's connection-error dialog. Online, it re-arms the
     * single error dialog and reads language, unit system and server from settings, defaulting to
     * EN and SI. ServiceHelper gets this fragment as its callback, so the reply comes back through
     * onReceiveResult.
     */
    private void calculateResult() {
        /* For internet */
        if (!DetectNetwork.checkInternetConnection(SelectCalculationsActivity.getInstance())) {
            m_spinner.dismiss();
            mr_spinner.dismiss();
            SelectCalculationsActivity.getInstance().m_connectionError.show();
        } else {
            int calc_point = 0;
            stop_with_one_dialog = true;
            try {

                UserSelections us = UserSelections.getUserSelections();

                us.setSelectedCalculation(SelectCalculationsActivity.selectedCalculation_arraylist.get(0));

                if (mResultData == null) {
                    mResultData = getResultData();
                }

                Map<Parameter, String> parameters = new HashMap<Parameter, String>();
                calc_point = 2;

                for (Parameter p : mResultData[0].getNeededParameters()) {
                    String val = p.getValue();
                    // A null or empty value drops the parameter from the request rather than
                    // sending an empty string.
                    if (val != null && val.length() > 0) {
                        parameters.put(p, val);
                    }
                    calc_point = 5;
                }

                // The spinners appear just before the request and are closed by onReceiveResult or
                // populateView.
                m_spinner.show();
                mr_spinner.show();
                ServiceHelper serviceHelper = new ServiceHelper(this);
                String language = m_settingsPreferences.getString(Constants.SettingsPreference.KEY_LANGUAGE, "EN");
                String measurement = m_settingsPreferences.getString(Constants.SettingsPreference.KEY_UNIT_SYSTEM, "SI");
                String server = m_settingsPreferences.getString(Constants.SettingsPreference.KEY_SERVER, Constants.Defaults.SERVER);
                calc_point = 6;

                serviceHelper.calculate(us.getSelectedCalculation(), parameters, us.getSelectedProduct(), server, language, measurement);
            } catch (Exception e) {
                // A failure while building the request is only printed; if it comes after the
                // spinners are shown, they stay open unless the check below finds the connection
                // gone.
                System.out.println(calc_point + " PPP " + e + "   PPPPPPPPPPPPP");
            }

            // A second connectivity check closes the spinners if the connection dropped while the
            // request was being built.
            if (!DetectNetwork.checkInternetConnection(SelectCalculationsActivity.getInstance())) {
                m_spinner.dismiss();
                mr_spinner.dismiss();
            }
        }
    }

    /**
     * Public so callers outside the fragment can close both progress dialogs.
     */
    public void removeSearchDialog()
    {
        m_spinner.dismiss();
        mr_spinner.dismiss();
    }

    /**
     * Appends one row per error of a single result, adding the Errors header only on the first
     * call of a pass. Each row shows just the HTML-rendered description on its second line, at
     * least 50 pixels high, followed by a divider. Failures are logged together with error_pos.
     */
    private void populateErrorList(CalculationResult result, int pos) {
        int error_pos = 0;
        try
        {
            List<com.soltador.android.fiveinone.model.Error> errors = result.getErrors();

            if (errors.size() == 0) {
                return;
            }
            error_pos = 3;
            if (!error_header) {
                m_linearLayout.addView(populateHeader_roundrect(m_translator.translate("Errors   ")));
                error_header = true;
            }

            error_pos = 4;
            // The description color is the platform's fixed light secondary text color.
            int secondaryTextColor = this.getResources().getColor(android.R.color.secondary_text_light);
            for (com.soltador.android.fiveinone.model.Error error : errors) {
                View view = m_inflater.inflate(R.layout.list_item_result, null, false);
                error_pos = 5;
                TextView firstLineTextView = (TextView) view.findViewById(R.id.resultItemFirstLineText);
                TextView secondLineTextView = (TextView) view.findViewById(R.id.resultItemSecondLineText);
                secondLineTextView.setTextColor(secondaryTextColor);
                TextView resultTextView = (TextView) view.findViewById(R.id.resultItemResultText);
                error_pos = 6;
                firstLineTextView.setVisibility(View.GONE);

                secondLineTextView.setText(Html.fromHtml(error.getDescription()));
                secondLineTextView.setMinHeight(50);

                resultTextView.setVisibility(View.GONE);

                m_linearLayout.addView(view);
                error_pos = 7;

                View vie = m_inflater.inflate(R.layout.list_item_divider, null, false);

                m_linearLayout.addView(vie);
            }
        }catch (Exception e)
        {
            Log.e("ResultFragment", " ............................... "+error_pos , e);
        }

    }






    /**
     * Draws the result parameter rows. With more than one entry, each non-null entry whose id is
     * not 1234 gets a sub-header and the rows at its own index in the first entry's
     * getResultParametersMultiple(), so the first result carries the lists for all calculations.
     * With one entry, getResultParameters() of the first result is used. Ids 17 and 23 show
     * rating-life rows, then the Intermediate Results toggle and, when expanded, the other rows;
     * every other id shows all rows. A spacer follows each calculation.
     */
    private void populateResultList(ResultData[] mResultData) {

        List<Parameter> results = null;
        View view = null;
        /* FETCHING RESULT LIST */
        /* results of multiple calculations */
        int error_point = 0;
        try {

            if (mResultData.length > 1) {

                for (int i = 0; i < mResultData.length; i++) {

                    if (mResultData[i]!=null) {
                        if ((mResultData[i] != null) && (mResultData[i].getCalculation().getId() != 1234)) {

                            results = mResultData[0].getResult().getResultParametersMultiple().get(i);

                            // An empty list returns from the whole method, so calculations after
                            // this one are not drawn either.
                            if (results.size() == 0) {
                                return;
                            }

                            error_point = 1;
                            if (!result_header) {
                                result_header = true;
                                m_linearLayout.addView(populateHeader_roundrect(m_translator.translate("Results   ")));
                            }
                            m_linearLayout.addView(populateHeader(m_translator.translate("" + mResultData[i].getCalculation().getPresentation())));
                            error_point = 5;
                            switch (mResultData[i].getCalculation().getId()) {
                                case 17:
                                case 23:
                                    drawResultParameters(results,ONLY_RATING);
                                    drawIntermediateResults();
                                    error_point = 13;
                                    if(viewIntermediateResults){
                                        drawResultParameters(results,EXCEPT_RATING);
                                    }
                                    break;
                                default:
                                    drawResultParameters(results,ALL_PARAMETER);
                                    break;
                            }

                            view = m_inflater.inflate(R.layout.spacing, null, false);
                            view.setPadding(0, 20, 0, 0);
                            m_linearLayout.addView(view);
                        }
                    }
                }
                // The multiple-entry path ends here and never falls through to the single-entry
                // code.
                return;
            }  /* ends here for multiple calculation results */


        /*fetching results for any single bearing type   */


            results = mResultData[0].getResult().getResultParameters();

            if (results.size() == 0) {
                return;
            }
            error_point = 1;
            if (!result_header) {
                result_header = true;
                m_linearLayout.addView(populateHeader_roundrect(m_translator.translate("Result   ")));
            }

            m_linearLayout.addView(populateHeader(m_translator.translate(mResultData[0].getCalculation().getPresentation())));

            error_point = 5;
            switch (mResultData[0].getCalculation().getId()) {
                case 17:
                case 23:
                    drawResultParameters(results,ONLY_RATING);
                    drawIntermediateResults();
                    error_point = 13;
                    if(viewIntermediateResults){
                        drawResultParameters(results,EXCEPT_RATING);
                    }
                    break;
                default:
                    drawResultParameters(results,ALL_PARAMETER);
                    break;
            }
            view = m_inflater.inflate(R.layout.spacing, null, false);
            view.setPadding(0, 20, 0, 0);
            m_linearLayout.addView(view);
        } catch (Exception e) {
            Log.d("/ here in populate result//",error_point+" ---"+e);
        }

    }

    /**
     * Inflates a row for every parameter but adds only those that pass the filter: ONLY_RATING
     * keeps descriptions containing " rating life", EXCEPT_RATING keeps the rest, and
     * ALL_PARAMETER keeps everything. Each added row shows the presentation with its unit, the
     * description and the value, all rendered as HTML, followed by a divider.
     */
    public void drawResultParameters(List<Parameter> results,int param_value){
        for (Parameter p : results) {
            View view = m_inflater.inflate(R.layout.list_item_result, null, false);

            // && binds tighter than ||, so the test reads as three separate mode-and-condition
            // cases joined by or.
            if(param_value==ONLY_RATING&& p.getDescription().contains(" rating life")||param_value==EXCEPT_RATING&& !p.getDescription().contains(" rating life")|| param_value==ALL_PARAMETER) {
                TextView firstLineTextView = (TextView) view.findViewById(R.id.resultItemFirstLineText);
                TextView secondLineTextView = (TextView) view.findViewById(R.id.resultItemSecondLineText);
                TextView resultTextView = (TextView) view.findViewById(R.id.resultItemResultText);

                // intermediate results get a light background
                if(param_value==EXCEPT_RATING){
                    view.setBackgroundColor(0xFFF9FAFF);
                }

                /* Presentation */

                String presentation = p.getPresentation();

            /* Fix unit */

                if (p.getUom().length() > 0) {
                    // Example: presentation "Speed" with unit "rpm" shows as "Speed [rpm]"; an
                    // empty unit adds nothing.
                    presentation += " [" + p.getUom() + "]";
                }

                firstLineTextView.setText(Html.fromHtml(presentation), TextView.BufferType.SPANNABLE);

            /* Description */

                secondLineTextView.setText(Html.fromHtml(p.getDescription()), TextView.BufferType.SPANNABLE);

            /* Value */

                resultTextView.setText(Html.fromHtml(p.getValue()), TextView.BufferType.SPANNABLE);

            /* Link */
                final String result_hyp = p.getPresentation();

                firstLineTextView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Opens a link only when the raw presentation holds "<a href=". The
                        // offsets skip the 8 characters of "<a href=" plus the opening quote, and
                        // stop one before ">" to drop the closing quote: for "<a href='/x'>" s1 is
                        // 0, p1 is 9 and p2 is 11, giving "/x". The path is appended to the
                        // default server, not to the server chosen in settings.
                        int s1 = result_hyp.indexOf("<a href=");

                        if (s1 < 0) {
                            return;
                        }

                        int p1 = s1 + 8;
                        p1 += 1;
                        int p2 = result_hyp.indexOf(">", p1);
                        p2 -= 1;
                        StringBuilder sb = new StringBuilder(result_hyp);
                        String d = sb.substring(p1, p2);

                        String link = Constants.Defaults.SERVER + d;

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(link));
                        startActivity(i);
                    }
                });

                m_linearLayout.addView(view);

                View vie = m_inflater.inflate(R.layout.list_item_divider, null, false);

                m_linearLayout.addView(vie);

            }

        }
    }

    /**
     * Adds the Intermediate Results title row with the collapse arrow, or with the expand arrow
     * while viewIntermediateResults is set. A tap flips the flag, clears the whole layout and runs
     * populateView again, so every section is rebuilt, not only the rows below the title.
     */
    public void drawIntermediateResults(){
        //draw listItem with title "Intermediate Results"
        final View intermediate_title = m_inflater.inflate(R.layout.list_title_intermediate, null, false);
        final TextView hide_intermediate_text = (TextView) intermediate_title.findViewById(R.id.inter_heading);
        hide_intermediate_text.setText("Intermediate Results");
        /*
        * Toggle hiding and show different drawables to show arrow up or down on screen
        * */
        hide_intermediate_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_down_collapse, 0);
        if(viewIntermediateResults){
            hide_intermediate_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_down_expand, 0);
        }
        m_linearLayout.addView(intermediate_title);

        hide_intermediate_text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                viewIntermediateResults = !viewIntermediateResults;
                m_linearLayout.removeAllViews();
                populateView();

            }});



    }

    /**
     * Collects only the first warning of each entry's result and draws them all under one Warnings
     * header. A null entry throws inside the try, which ends the collection but keeps the warnings
     * gathered so far. Each row opens a server-relative link when its description holds an href,
     * using the same offsets as the result rows.
     */
    private void populateWarningList(ResultData[] mResultData, int pos) {

        List<Warning> warnings = new ArrayList<>();

        if (mResultData == null)
            return;

        try {
            for (int index = 0; index < mResultData.length; index++) {
                // Nested checks skip results with no warning list or an empty one before get(0) is
                // called.
                if (mResultData[index].getResult() != null)
                    if (mResultData[index].getResult().getWarnings() != null)
                        if (mResultData[index].getResult().getWarnings().size() > 0) {
                            warnings.add(mResultData[index].getResult().getWarnings().get(0));
                        }
            }
        }catch (Exception e)
        {
            Log.d(" error in warning ..",""+e);
        }

        if (warnings.size() == 0) {
            return;
        }

        if (!warning_header) {
            warning_header = true;
            m_linearLayout.addView(populateHeader_roundrect(m_translator.translate("Warnings   ")));
        }

        for (Warning warning : warnings) {
            View view = m_inflater.inflate(R.layout.list_item_result_warning, null, false);

            TextView warningTextView = (TextView) view.findViewById(R.id.resultItemWarningText);
            warningTextView.setText(Html.fromHtml(warning.getDescription()), TextView.BufferType.SPANNABLE);

            final String result_warning = warning.getDescription();

            warningTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    int s1 = result_warning.indexOf("<a href=");
                    if (s1 < 0 ) {
                        return;
                    }

                    int p1 = s1 + 8;
                    p1 += 1;
                    int p2 = result_warning.indexOf(">", p1);
                    p2 -= 1;
                    StringBuilder sb = new StringBuilder(result_warning);
                    String d = sb.substring(p1, p2);

                    String link = Constants.Defaults.SERVER + d;

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(link));
                    startActivity(i);
                }
            });
            m_linearLayout.addView(view);

            View vie = m_inflater.inflate(R.layout.list_item_divider, null, false);

            m_linearLayout.addView(vie);
        }

    }

    /**
     * Draws every message of one result under a Messages header added once per pass; the rows
     * reuse the warning layout. The tap handler reads the description from the message again to
     * find its link, with the same offsets as the result rows.
     */
    private void populateMessageList(CalculationResult result, int pos) {
        List<Message> messages = result.getMessages();

        if (messages.size() == 0) {
            return;
        }

        if (!message_header) {
            message_header = true;
            m_linearLayout.addView(populateHeader_roundrect(m_translator.translate("Messages   ")));
        }

        for (final Message msg : messages) {
            View view = m_inflater.inflate(R.layout.list_item_result_warning, null, false);

            TextView warningTextView = (TextView) view.findViewById(R.id.resultItemWarningText);
            warningTextView.setText(Html.fromHtml(msg.getDescription()), TextView.BufferType.SPANNABLE);

            warningTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    int s1 = msg.getDescription().indexOf("<a href=");
                    if (s1 < 0) {
                        return;
                    }

                    int p1 = s1 + 8;
                    p1 += 1;
                    int p2 = msg.getDescription().indexOf(">", p1);
                    p2 -= 1;
                    StringBuilder sb = new StringBuilder(msg.getDescription());
                    String d = sb.substring(p1, p2);

                    String link = Constants.Defaults.SERVER + d;

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(link));
                    startActivity(i);
                }
            });
            m_linearLayout.addView(view);

            View vie = m_inflater.inflate(R.layout.list_item_divider, null, false);

            m_linearLayout.addView(vie);
        }

    }

    /**
     * Plain one-line header used for a calculation name, the input parameters and the bearing
     * information.
     */
    private View populateHeader(String title) {
        View view = m_inflater.inflate(R.layout.one_line_header, null, false);
        TextView sectionHeader = (TextView) view.findViewById(R.id.listViewSectionHeaderTextView);
        sectionHeader.setText(title);
        return view;
    }
    /**
     * Rounded header for the top-level Errors, Result or Results, Warnings and Messages sections;
     * the trailing spaces in those titles are part of the string passed to translate.
     */
    private View populateHeader_roundrect(String title) {
        View view = m_inflater.inflate(R.layout.one_line_header_roundrect, null, false);
        TextView sectionHeader = (TextView) view.findViewById(R.id.listViewSectionHeaderTextView_result);
        sectionHeader.setText(title);
        return view;
    }

    /**
     * Runs save_report on the activity from a background thread. The single string argument picks
     * the action: "1" saves (mode 0), "2" emails (mode 3), "3" sends by Bluetooth (mode 2) and "4"
     * prints (mode 1); any other code calls nothing. userrequestonreport keeps the code so that
     * onPostExecute shows the saved-directory toast only for a save.
     */
    private class SaveOperation extends AsyncTask<String,Void,String> {
        int userrequestonreport = -1;

        @Override
        protected String doInBackground(String... strings) {

                if (strings[0] == "1") {
                    userrequestonreport = 1;
                    SelectCalculationsActivity.getInstance().save_report(0, getReportId());
                } else
                    if (strings[0] == "2") {
                            userrequestonreport = 2;
                            SelectCalculationsActivity.getInstance().save_report(3, getReportId());
                    }else
                        if (strings[0] == "3") {
                            userrequestonreport = 3;
                            SelectCalculationsActivity.getInstance().save_report(2, getReportId()); //bluetooth
                        }else
                            if (strings[0] == "4") {
                                userrequestonreport = 4;
                                SelectCalculationsActivity.getInstance().save_report(1, getReportId()); //print
                            }
            // "Success" is returned whatever save_report did, and onPostExecute does not read it.
            return "Success";
        }

        @Override
        protected void onPreExecute() {
            // A fresh spinner replaces m_spinner, so removeSearchDialog and later dismissals act
            // on this dialog rather than on the one made in onCreateView.
            m_spinner = WidgetUtils.createSpinner(getActivity());
            m_spinner.show();
        }

        @Override
        protected void onPostExecute(String s) {

            m_spinner.dismiss();

            if(userrequestonreport==1) {
                // The toast appends the activity's Directory to the translated Report_Saved text.
                String message_rep = m_translator.translate("Report_Saved");
                message_rep += " "+SelectCalculationsActivity.getInstance().Directory;
                Toast.makeText(getActivity(), message_rep, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected void onProgressUpdate(Void... values) {}

    }


    /**
     * Cleans up the parameter summary built in populateView and shows it under the Input
     * parameters header, with the header added before the text row.
     */
    private void populateInputParameters(StringBuilder sb) {


        View view = m_inflater.inflate(R.layout.list_item_result_parameter_input, null, false);

        TextView inputParametersTextView = (TextView) view.findViewById(R.id.resultParameterInput);
        String parameterText = "";
        int inp_debug = 1;
        try {
            String parameterText_sb = sb.toString();
            inp_debug = 4;
            if (parameterText_sb != null && parameterText_sb.length() > 0) {
                parameterText += parameterText_sb;
            }
        }catch (Exception e_inp)
        {
            System.out.println(e_inp+"  ))))))))))))))  "+inp_debug);
        }

        // An empty lubricant value is replaced with a fixed default description.
        if(parameterText.indexOf("Lubricant type and cleanliness: ,") != -1){
            parameterText = parameterText.replace("Lubricant type and cleanliness: ,", "Lubricant type and cleanliness: Normal cleanliness (shielded bearing),");
        }
        // The question text and its colon are dropped, leaving whatever value followed them.
        if(parameterText.indexOf("Do you wish to continue?") != -1){
            parameterText = parameterText.replace("Do you wish to continue?:", "");
        }
        // A zero W<sub>s</sub> entry, in any of the three number formats, is removed together with
        // its leading comma and space.
        if(parameterText.indexOf("<b>W<sub>s</sub>:</b> 0.0 W/\u00b0C") != -1 ||  parameterText.indexOf("<b>W<sub>s</sub>:</b> 0,0 W/\u00b0C") != -1  || parameterText.indexOf("<b>W<sub>s</sub>:</b> 0 W/\u00b0C") != -1  ){
            parameterText = parameterText.replace(", <b>W<sub>s</sub>:</b> 0.0 W/\u00b0C", "");
            parameterText = parameterText.replace(", <b>W<sub>s</sub>:</b> 0 W/\u00b0C", "");
            parameterText = parameterText.replace(", <b>W<sub>s</sub>:</b> 0,0 W/\u00b0C", "");
        }

        // For oil-jet lubrication, the activity's H_VAL is appended when it is not blank.
        if(parameterText.indexOf("<b>Lubrication:</b> Oil jet") != -1) {
            if(SelectCalculationsActivity.getInstance().H_VAL.trim().length()>0)
            {
                parameterText += ", <b>H : </b>" + SelectCalculationsActivity.getInstance().H_VAL;
            }
        }
        // If the HTML renders to no text, neither the header nor the row is added.
        if (Html.fromHtml(parameterText).length() == 0) {
            return;
        }

        inputParametersTextView.setText(Html.fromHtml(parameterText), TextView.BufferType.SPANNABLE);

        /* Header */
        m_linearLayout.addView(populateHeader(m_translator.translate("Input_parameters")));

        /* Description */
        m_linearLayout.addView(view);





    }

    /**
     * Downloads a 320 by 280 bearing drawing for the selected bearing type and product, in the
     * chosen unit system, from the server set in settings, and adds it to the layout. The request
     * runs on the calling thread and blocks it until the stream is read. On a download failure the
     * exception is printed, the empty image view is still added, and show_disclaimer keeps its
     * earlier value.
     */
    private void loadImage() {

        try {
            View imageView = m_inflater.inflate(R.layout.application_data_img, null, false);

            ImageView dimensionImage = (ImageView) imageView.findViewById(R.id.dimensionBearingImage_app_data_page);

            m_settingPreference = getActivity().getSharedPreferences(Constants.Preference.SETTINGS, 0);
            String server = m_settingPreference.getString(Constants.SettingsPreference.KEY_SERVER, Constants.Defaults.SERVER);
            String measurement = m_settingPreference.getString(Constants.SettingsPreference.KEY_UNIT_SYSTEM, "SI");
            String url = "";
            HttpURLConnection conn = null;

            try {
                BearingType m_bearingType = UserSelections.getUserSelections().getSelectedBearingType();
                Product m_product = UserSelections.getUserSelections().getSelectedProduct();
                url = server + "/Image?bearingType=" + m_bearingType.getName() + "&withDia=true&measurement=" + measurement + "&productId=" + m_product.getId() + "&width=320&height=280";
                URL imageUrl = new URL(url);

                conn = (HttpURLConnection) imageUrl.openConnection();
                InputStream in = conn.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();

                /*
                * No bitmap, or one with a height below 10, means there is no real image for the
                * bearing; hide the disclaimer in that case. */
                if(bitmap == null || bitmap.getHeight() < 10){
                    show_disclaimer = false;
                }else{
                    show_disclaimer = true;
                }

                if(bitmap != null){
                    dimensionImage.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // disconnect sits in finally so the connection is released whether or not reading
                // and decoding succeeded.
                if (conn != null)
                    conn.disconnect();
            }

            m_linearLayout.addView(imageView);
        } catch (Exception e) {
            Log.e("loadimage()","err",e);
        }

    }

    /**
     * Builds the Bearing information section in order: header, then the image from loadImage, then
     * the product view with designation, type and properties. loadImage must run before the
     * disclaimer is set, because that is where show_disclaimer is decided. Example text:
     * designation ABC, explorer, type T, one property d = 25 mm gives "ABC*  - <b>Type:</b> T
     * <b>d:</b> 25 mm ".
     */
    private void populateProductData() {
        int debug =0;
        try {
            View view = m_inflater.inflate(R.layout.parameter_input_product_data, null, false);
            Product product = UserSelections.getUserSelections().getSelectedProduct();
            TextView productData = (TextView) view.findViewById(R.id.paramProductData);

            debug =1;
            String explorerNote = "";
            if (product.getExplorer()) {
                explorerNote = ("* ");
            }
            /* Build the string */
            StringBuilder sb = new StringBuilder();
            debug =2;
            sb.append(product.getDesignation() + explorerNote + " - ");
            sb.append(String.format("<b>%s:</b> %s ", m_translator.translate("Type"), product.getTypestext()));

            debug =3;
            for(int i=0; i<product.getProperties().size(); i++){
                Property pp = product.getProperties().get(i);
                sb.append(String.format("<b>%s:</b> %s %s ", pp.getPresentation(), pp.getValue(), pp.getUom()));
            }
            debug =4;
            productData.setText(Html.fromHtml(sb.toString()));


            if (product.getExplorer()) {
                   debug =61;
                // Only explorer products get their note filled; otherwise the explorer note keeps
                // whatever the layout holds.
                populateExplorerData(view);
            }
            m_linearLayout.addView(populateHeader(m_translator.translate("Bearing_information")));

            /* Add image of bearing to view */
            debug =5;
            loadImage();

            /* Add link to bearing details */
            addProductHyperlink(product.getId(), view);


            debug =7;
            /* disclaimer */
            TextView image_disclaimer = (TextView) view.findViewById(R.id.pd_disclaimer);
            if(image_disclaimer!=null) {
                image_disclaimer.setText(m_translator.translate("ImageDisclaimer"));

                if(!show_disclaimer){
                    // INVISIBLE keeps the disclaimer's space in the layout while hiding its text.
                    image_disclaimer.setVisibility(View.INVISIBLE);
                }else{
                    image_disclaimer.setVisibility(View.VISIBLE);
                }

            }
            m_linearLayout.addView(view);
        }
        catch (Exception e)
        {
            Log.e("populateProductData()",debug+"err",e);
        }

    }

    /**
     * Fills the note that explains the asterisk added after an explorer product's designation.
     */
    private void populateExplorerData(View view){
        TextView dt = (TextView) view.findViewById(R.id.explorer_note);
        dt.setText("* " + m_translator.translate("SKF_Explorer_bearing"));
    }

    /**
     * Underlines the product-details text and makes both the link span and a tap on the text open
     * the catalogue page for p_id.
     */
    void addProductHyperlink(String p_id, View view){
        TextView textViewLink = (TextView)view.findViewById(R.id.product_details_text);
        textViewLink.setPaintFlags(textViewLink.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        // The link opens the product catalogue page for p_id with a fixed language and metric
        // flag; the href shows the same page, and the listener below opens it.
        final String link = "http://www.bearings.example/productcatalogue/prodlink.html?prodid=" + p_id +
                "&lang=en&imperial=" + false;
        // & is escaped as &amp; inside the href so that Html.fromHtml keeps the query separators
        // in the parsed link.
        textViewLink.setText(Html.fromHtml("<a href='" + link.replace("&", "&amp;") + "'>View bearing details</a>"));
        // LinkMovementMethod makes the span clickable; the click listener below opens the same
        // link as well.
        textViewLink.setMovementMethod(LinkMovementMethod.getInstance());
        textViewLink.setPadding(10, 0, 0, 0);
        textViewLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(link));
                startActivity(i);
            }
        });
    }

     /**
      * Holder for the text and icon views of one share row.
      */
     static class ShareViewHolder {
        protected TextView text;
        protected ImageView img_view;

    }



}
