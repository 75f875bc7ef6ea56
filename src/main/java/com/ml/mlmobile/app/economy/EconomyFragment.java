/*
 * Shows a community's money status, refreshed from the market service each time the page resumes.
 * onCreate recovers the community from the arguments or the saved state. onCreateView inflates six
 * labelled rows and the team name. onResume requests an EconomiaEstadoBean, and its listener hands
 * each non-null result to setValues, which fills the rows. Whether the three salary rows get
 * numbers or a not-applicable text depends on the community's isSueldos flag.
 */
package com.ml.mlmobile.app.economy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ml.mlmobile.ManagerligaApplication;
import com.ml.mlmobile.R;
import com.ml.mlmobile.app.Constants;
import com.ml.mlmobile.app.base.MLFragment;
import com.ml.mlmobile.app.utils.NavigationHandler;
import com.ml.mlmobile.app.utils.Utils;
import com.ml.mlmobile.sdk.ManagerligaSDK;
import com.ml.mlmobile.sdk.base.ManagerligaException;
import com.ml.mlmobile.sdk.model.deporte.ComunidadBean;
import com.ml.mlmobile.sdk.model.deporte.EconomiaEstadoBean;
import com.ml.mlmobile.sdk.service.ServiceResponseListener;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;

public class EconomyFragment extends MLFragment{
    /**
     * Must be set before onResume, which dereferences it for the request id; onCreate sets it and
     * onSaveInstanceState stores it.
     */
    ComunidadBean comunidad;
    /**
     * Formats only the two derived amounts (available and next week); the amounts read straight
     * from the response go through Utils.formatDouble instead.
     */
    NumberFormat nf;
    /**
     * Each row view holds its own label and value TextViews, looked up by the shared ids
     * R.id.label and R.id.value.
     */
    View viewTotalMoney;
    View viewTotalSalaries;
    View viewTotalBids;
    View viewLastPayments;
    View viewAvailableMoney;
    View viewNextWeek;
    ProgressBar progressBar;
    /**
     * The last non-null response; setValues reads only this field.
     */
    EconomiaEstadoBean economyStatus;
    TextView teamName;

    /**
     * The community goes under EXTRA_COMUNIDAD, the same key that onCreate reads and
     * onSaveInstanceState writes.
     */
    public static EconomyFragment getInstance(ComunidadBean comunidadBean){
        EconomyFragment fragment = new EconomyFragment();
        Bundle args = new Bundle();
        args.putSerializable(Constants.EXTRA_COMUNIDAD, comunidadBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getNavigationLevel() {
        return NavigationHandler.FIRST_LEVEL;
    }

    @Override
    public String getTitle() {
        return getString(R.string.economy);
    }

    @Override
    public int getBottomBarId() {
        return R.id.tab_market;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigationLevel = NavigationHandler.FIRST_LEVEL;
        // A retained instance keeps its fields, including comunidad and economyStatus, when the
        // activity is recreated, and onCreate is not called again then.
        setRetainInstance(true);
        // Arguments take priority; the saved bundle is read only when no arguments were set.
        if(getArguments() != null){
            comunidad = (ComunidadBean)getArguments().getSerializable(Constants.EXTRA_COMUNIDAD);
        }else if(savedInstanceState!=null){
            comunidad = (ComunidadBean) savedInstanceState.getSerializable(Constants.EXTRA_COMUNIDAD);
        }
        // Uses the configuration locale, so the grouping separator follows the device language:
        // 1234567 may come out as "1.234.567" or "1,234,567".
        nf = NumberFormat.getInstance(getResources().getConfiguration().locale);
        ((ManagerligaApplication)getActivity().getApplication()).gaSendScreenHit(Constants.GA_ECONOMY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Labels are set once here; the value TextViews stay empty until the first response
        // reaches setValues.
        View root = inflater.inflate(R.layout.activity_economy, container, false);
        progressBar = (ProgressBar) root.findViewById(R.id.progress);
        teamName = (TextView) root.findViewById(R.id.team_name);
        viewTotalMoney = root.findViewById(R.id.total_money);
        viewTotalSalaries = root.findViewById(R.id.total_salary);
        viewTotalBids = root.findViewById(R.id.total_bids_money);
        viewLastPayments = root.findViewById(R.id.last_payments);
        viewAvailableMoney = root.findViewById(R.id.available_money);
        viewNextWeek = root.findViewById(R.id.money_next_week);
        ((TextView) viewTotalMoney.findViewById(R.id.label)).setText(getString(R.string.account_money));
        ((TextView) viewTotalSalaries.findViewById(R.id.label)).setText(getString(R.string.total_salaries));
        ((TextView) viewTotalBids.findViewById(R.id.label)).setText(getString(R.string.money_in_bids));
        ((TextView) viewLastPayments.findViewById(R.id.label)).setText(getString(R.string.date_last_payment));
        ((TextView) viewAvailableMoney.findViewById(R.id.label)).setText(getString(R.string.available_money));
        ((TextView) viewNextWeek.findViewById(R.id.label)).setText(getString(R.string.money_next_week));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requested on every resume, so coming back to the page reloads the figures.
        ManagerligaSDK.getInstance().getMarketService().getEconomyStatus(getActivity(), comunidad.getId(), new ServiceResponseListener<EconomiaEstadoBean>() {
            @Override
            public void onResponse(EconomiaEstadoBean response) {
                // A null response leaves the previously shown values in place. Once the user has
                // left the market the page is no longer added and getString would throw.
                if (response != null && isAdded()) {
                    economyStatus = response;
                    setValues();
                }
            }

            @Override
            public void onError(ManagerligaException e) {
                // The view's context: once the user has left the market, getActivity() is null.
                Toast.makeText(progressBar.getContext(), R.string.error_server_error, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Derives two values from the response. With 5000000 in the account, 1200000 in bids and
     * 300000 in salaries, available shows 3800000 and next week shows 3500000. The next-week
     * figure appears only when salaries apply.
     */
    private void setValues() {
        if (economyStatus!=null) {
            teamName.setText(economyStatus.getTeamName());
            ((TextView) viewTotalMoney.findViewById(R.id.value)).setText(Utils.formatDouble((double) economyStatus.getActualMoney()) + " €");
            ((TextView) viewTotalBids.findViewById(R.id.value)).setText(Utils.formatDouble((double) economyStatus.getBidsMoney()) + " €");
            ((TextView) viewAvailableMoney.findViewById(R.id.value)).setText(nf.format(economyStatus.getActualMoney()-economyStatus.getBidsMoney()) + " €");
            // Without salaries, the salary total, last payment date and next-week rows all show
            // the not_apply string rather than numbers.
            if(comunidad.isSueldos()) {
                ((TextView) viewTotalSalaries.findViewById(R.id.value)).setText(Utils.formatDouble((double) economyStatus.getSalariesMoney()) + " €");
                // Fixed day/month/year pattern, independent of the locale used for the amounts.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                ((TextView) viewLastPayments.findViewById(R.id.value)).setText(sdf.format(economyStatus.getLastDaySalaries()));
                ((TextView) viewNextWeek.findViewById(R.id.value)).setText(nf.format(economyStatus.getActualMoney()-economyStatus.getBidsMoney()-economyStatus.getSalariesMoney()) + " €");
            }else{
                ((TextView) viewTotalSalaries.findViewById(R.id.value)).setText(getString(R.string.not_apply));
                ((TextView) viewLastPayments.findViewById(R.id.value)).setText(getString(R.string.not_apply));
                ((TextView) viewNextWeek.findViewById(R.id.value)).setText(getString(R.string.not_apply));
            }
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets onCreate recover the community when the fragment is rebuilt without arguments.
        outState.putSerializable(Constants.EXTRA_COMUNIDAD, comunidad);
        super.onSaveInstanceState(outState);
    }



}
