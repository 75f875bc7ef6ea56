/*
 * Builds the form for creating a community and posts it through the community service. onCreate
 * prepares one empty ComunidadBean and the type ids to hide. onCreateView binds the widgets, sets
 * the defaults and asks the service for the community types. The create button stays disabled
 * until that list has filled the spinner, and each spinner selection writes its type into the
 * shared bean. createCommunity copies the form into the same bean and posts it, with the creating
 * flag blocking a second submit, and on "OK" it navigates home.
 */
package com.ml.mlmobile.app.community;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ml.mlmobile.R;
import com.ml.mlmobile.app.base.MLFragment;
import com.ml.mlmobile.app.utils.NavigationHandler;
import com.ml.mlmobile.app.utils.SizeUtils;
import com.ml.mlmobile.sdk.ManagerligaSDK;
import com.ml.mlmobile.sdk.base.ManagerligaException;
import com.ml.mlmobile.sdk.model.deporte.ComunidadBean;
import com.ml.mlmobile.sdk.model.deporte.TipoDeporteBean;
import com.ml.mlmobile.sdk.service.ServiceResponseListener;

import java.util.ArrayList;
import java.util.Iterator;

public class NewCommunityFragment extends MLFragment {

    EditText name;
    EditText password;
    EditText description;
    Spinner competitionTypes;
    RadioGroup mode;
    RadioGroup salaries;
    RadioButton modePlayers;
    RadioButton modeNoPlayers;
    RadioButton withSalaries;
    RadioButton withoutSalaries;
    Button cancel;
    Button create;

    ProgressBar progressBar;

    /**
     * One bean per fragment, reused on every attempt: the spinner listener sets its type and
     * createCommunity sets every other field before posting.
     */
    ComunidadBean community;

    /**
     * True from a create tap until the service answers, or until createCommunity finds an empty
     * name.
     */
    boolean creating = false;

    /**
     * Type ids removed from the server list before it reaches the spinner; filled in onCreate.
     */
    ArrayList<Long> comTypeNotShow = new ArrayList<>();

    /**
     * Stays null until the types arrive; the spinner listener reads it, and that listener can only
     * fire once setAdapter has given the spinner items.
     */
    TypeAdapter typeAdapter;

    public NewCommunityFragment() {
    }

    public static NewCommunityFragment newInstance() {
        NewCommunityFragment fragment = new NewCommunityFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Types with ids 2 and 4 are never offered.
        comTypeNotShow.add(2L);
        comTypeNotShow.add(4L);
        community = new ComunidadBean();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                     final Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_new_community, container, false);

        name = (EditText)root.findViewById(R.id.name);
        password = (EditText)root.findViewById(R.id.pwd);
        description = (EditText) root.findViewById(R.id.description);
        mode = (RadioGroup) root.findViewById(R.id.mode);
        salaries = (RadioGroup) root.findViewById(R.id.salaries);
        modePlayers = (RadioButton) root.findViewById(R.id.mode_players);
        modeNoPlayers = (RadioButton) root.findViewById(R.id.mode_no_players);
        withSalaries = (RadioButton) root.findViewById(R.id.with_salaries);
        withoutSalaries = (RadioButton) root.findViewById(R.id.without_salaries);
        competitionTypes = (Spinner)root.findViewById(R.id.type);
        cancel = (Button)root.findViewById(R.id.cancel);
        create = (Button) root.findViewById(R.id.create);

        progressBar = (ProgressBar) root.findViewById(R.id.progress);

        // Defaults: with salaries and no-players mode, which createCommunity reads as salaries =
        // true and players = 0.
        withSalaries.setChecked(true);
        modeNoPlayers.setChecked(true);

        // Enabled only in the types callback, so nothing can be posted before the spinner has a
        // list to pick a type from.
        create.setEnabled(false);


        cancel.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Back: inside CommunityActivity that closes it; in the drawer activity it pops
                // back to the screen the user came from.
                getActivity().onBackPressed();
            }
        });


        create.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // While the flag is set, further taps are ignored. createCommunity clears it when
                // the server answers, or at once when nothing is sent.
                if(!creating) {
                    creating = true;
                    progressBar.setVisibility(View.VISIBLE);
                    createCommunity();
                }
            }
        });

        competitionTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the filtered list held by typeAdapter, not the raw server list.
                community.setTipoDeporte((TipoDeporteBean)typeAdapter.getItem(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Only a non-empty answer fills the spinner and enables create; a null or empty answer or
        // an error shows a toast and leaves create disabled.
        ManagerligaSDK.getInstance().getCommunityService().getCommunityTypes(getActivity(), new ServiceResponseListener<ArrayList<TipoDeporteBean>>(){

            @Override
            public void onResponse(ArrayList<TipoDeporteBean> response) {
                if(response!=null && response.size() > 0) {

                    // The iterator's remove deletes entries while walking the list; calling
                    // list.remove inside a for-each would throw ConcurrentModificationException.
                    // Ids [1, 2, 3, 4] leave [1, 3].
                    Iterator<TipoDeporteBean> iterator = response.iterator();
                    TipoDeporteBean bean;
                    while(iterator.hasNext()){
                        bean=iterator.next();
                        if(comTypeNotShow.contains(bean.getId())){
                            iterator.remove();
                        }
                    }

                    // The adapter keeps the filtered response list itself, so spinner positions
                    // match it.
                    typeAdapter = new TypeAdapter(getActivity(), response);
                    competitionTypes.setAdapter(typeAdapter);
                    create.setEnabled(true);

                } else {
                    Toast.makeText(getActivity(), R.string.error_server_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ManagerligaException e) {
                Toast.makeText(getActivity(), R.string.error_server_error, Toast.LENGTH_SHORT).show();
            }
        });

        return root;
    }


    /**
     * Called only from the create button with the creating flag already set and the progress bar
     * shown; each path must clear the flag and hide the bar, or later taps are ignored.
     */
    private void createCommunity() {


        String comName = String.valueOf(name.getText());
        String comPassword = String.valueOf(password.getText());
        String comDescription = String.valueOf(description.getText());
        // Example: "without salaries" checked gives salaries = false; "players" checked gives
        // players = 1, sent as the string "1".
        boolean salaries = true;
        if(withoutSalaries.isChecked()) {
            salaries = false;
        }
        int players = 0;
        if(modePlayers.isChecked()) {
            players = 1;
        }

        // An empty name posts nothing and goes to the else branch, which only resets the flag and
        // the bar.
        if(comName!=null && comName.length()>0)
        {
            community.setNombre(comName);
            community.setTexto(comDescription);
            // An empty password field is stored as null. SearchCommunityFragment joins a community
            // whose password is null with a plain confirm dialog and no password prompt.
            community.setPassword(comPassword!=null && comPassword.length()>0 ? comPassword : null);
            community.setSueldos(salaries);
            // Stored as "0" or "1"; SearchCommunityFragment's adapter maps exactly these two
            // strings to the mode labels.
            community.setJugadores(String.valueOf(players));

            ManagerligaSDK.getInstance().getCommunityService().postCreateCommunity(getActivity(), community, new ServiceResponseListener<String>() {
                @Override
                public void onResponse(String response) {

                    // Reset before the result is checked, so the user can tap create again after a
                    // non-OK answer.
                    creating = false;
                    progressBar.setVisibility(View.GONE);

                    // Only the exact string "OK" counts as success; any other answer shows the
                    // generic error toast.
                    if (response.equals("OK")) {
                        NavigationHandler.getInstance().navigateTo(getActivity(), NavigationHandler.HOME);
                    } else {
                        Toast.makeText(getActivity(), R.string.error_server_error, Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onError(ManagerligaException e) {
                    creating = false;
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), R.string.error_server_error, Toast.LENGTH_SHORT).show();
                }
            });

        }
        else
        {
            progressBar.setVisibility(View.GONE);
            creating = false;
        }

    }


    @Override
    public int getNavigationLevel() {
        return NavigationHandler.SECOND_LEVEL;
    }


    @Override
    public String getTitle() {
        return getString(R.string.create_community);
    }

    @Override
    public int getBottomBarId() {
        return -1;
    }

    /**
     * Spinner adapter over the filtered types; the item id is simply the position.
     */
    public class TypeAdapter extends BaseAdapter{

        Context c;
        ArrayList<TipoDeporteBean> types;


        public TypeAdapter(Context c, ArrayList<TipoDeporteBean> types)
        {
            this.c=c;
            this.types=types;
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public Object getItem(int i) {
            return types.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            TipoDeporteBean bean = (TipoDeporteBean) getItem(i);
            // A new row is inflated on every call and the recycled view is ignored. BaseAdapter's
            // getDropDownView delegates here, so the closed spinner and its dropdown rows look the
            // same: the type description at 48dp converted to pixels.
            View v = LayoutInflater.from(c).inflate(android.R.layout.simple_spinner_dropdown_item, null);
            ((TextView)v.findViewById(android.R.id.text1)).setText(bean.getDescripcion());
            ((TextView)v.findViewById(android.R.id.text1)).setHeight(SizeUtils.getDpSizeInPixels(c, 48));
            return v;
        }
    }


}
