/*
 * Shows one team's squad and line-up on a pitch and lets the team's owner pick a formation, fill
 * slots and send the line-up back. Loading starts in onResume: the team answer fires three more
 * requests, and both the squad answer and the line-up answer end in showLineUp, which draws only
 * once playersTeam and lineUp are both set, so whichever arrives last does the drawing. Slots are
 * named "pos1" to "pos12", and the formation string decides which slots belong to each line. Every
 * edit changes lineUp's entries and the lineUpIds list together, then redraws everything. The two
 * inner adapters build the bench rows and the player chooser list, and they read the fragment's
 * fields directly.
 */
package com.ml.mlmobile.app.team;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ml.mlmobile.ManagerligaApplication;
import com.ml.mlmobile.R;
import com.ml.mlmobile.app.Constants;
import com.ml.mlmobile.app.base.MLFragment;
import com.ml.mlmobile.app.utils.ImagesUtils;
import com.ml.mlmobile.app.utils.NavigationHandler;
import com.ml.mlmobile.app.utils.SettingsHandler;
import com.ml.mlmobile.app.utils.SizeUtils;
import com.ml.mlmobile.app.utils.Utils;
import com.ml.mlmobile.app.views.BenchPlayerView;
import com.ml.mlmobile.app.views.ChoicePlayerView;
import com.ml.mlmobile.app.views.FieldPlayerView;
import com.ml.mlmobile.app.views.PlayerDialogFragment;
import com.ml.mlmobile.sdk.ManagerligaSDK;
import com.ml.mlmobile.sdk.base.ManagerligaException;
import com.ml.mlmobile.sdk.model.deporte.AlineacionBean;
import com.ml.mlmobile.sdk.model.deporte.ComunidadBean;
import com.ml.mlmobile.sdk.model.deporte.DemarcacionBean;
import com.ml.mlmobile.sdk.model.deporte.EquipoBean;
import com.ml.mlmobile.sdk.model.deporte.JugadorBean;
import com.ml.mlmobile.sdk.model.deporte.JugadorDerechaDto;
import com.ml.mlmobile.sdk.model.deporte.JugadorEquipoBean;
import com.ml.mlmobile.sdk.model.deporte.VerClasificacionDto;
import com.ml.mlmobile.sdk.service.ServiceResponseListener;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The Fragment for showing the data of a team
 */
public class TeamFragment extends MLFragment implements ServiceResponseListener<EquipoBean>{

    /**
     * The inflated layout; showLineUp looks up the no-line-up notice in it on every redraw.
     */
    View root;
    ProgressBar progressBar;
    /**
     * The formation view also keeps the formation picked in the open chooser in its tag, until OK
     * copies it into the text and the line-up.
     */
    TextView teamName, teamOwner, teamPoints, teamValue, formation;
    ImageView send;
    LinearLayout lineCoach, lineGoalkeeper, lineDefense, lineMidfielder, lineForward, benchGrid;

    /**
     * Fixed slot names: the coach is always pos12 and the goalkeeper pos1, while outfield slots
     * are numbered from pos2 by the formation helpers below.
     */
    private static String POSITION_COACH = "pos12";
    private static String POSITION_GOALKEEPER = "pos1";

    /**
     * Set by the team answer before the follow-up requests are sent, so it is present when
     * showLineUp reads its owner and name.
     */
    EquipoBean team;
    ComunidadBean comunidad;
    DateFormat dateFormat;
    /**
     * The squad, null until the squad answer arrives; together with lineUp it gates showLineUp.
     */
    List<JugadorEquipoBean> playersTeam;
    /**
     * The line-up is requested only from the success callback that sets this list, so if the
     * points request fails the line-up is never loaded.
     */
    List<JugadorDerechaDto> playersPoints;
    Double totalValue;
    boolean sendingLineUp = false;
    /**
     * The loaded line-up; the formation and player choosers edit its entry list in place, and
     * sendLineUp posts this same object.
     */
    AlineacionBean lineUp;
    /**
     * The squad grouped by demarcation key, with exactly the five keys made by
     * initPlayerPositions; it feeds the player chooser for each line.
     */
    HashMap<String, ArrayList<JugadorBean>> positionPlayers;
    /**
     * Squad players by id, used to turn a line-up entry's bare player id into the full squad
     * player.
     */
    HashMap<Long, JugadorBean> idPlayer;
    /**
     * Index 0 holds the placeholder and index i holds entry i-1 of the team_dispositions resource,
     * so the chooser dialog's rows are one lower than these indexes.
     */
    ArrayList<String> teamDispositions;
    /**
     * The player ids of lineUp's entries, kept in step by every edit; the chooser greys out
     * players listed here.
     */
    ArrayList<Long> lineUpIds;
    /**
     * -1 means no team id was given, and onResume then asks the community service for the team of
     * comunidad instead.
     */
    long teamId;
    ImageView formationIndicator;
    /**
     * Starts true and is set to false by showLineUp when the viewer is not the owner; it decides
     * the slot click actions and whether sending is allowed.
     */
    boolean myTeam = true;

    /**
     * Both values go into the arguments bundle, which onCreate reads first.
     */
    public static TeamFragment getInstance(ComunidadBean comunidad, long teamId){
        TeamFragment teamFragment = new TeamFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constants.EXTRA_COMUNIDAD, comunidad);
        bundle.putLong(Constants.EXTRA_TEAM_ID, teamId);
        teamFragment.setArguments(bundle);
        return teamFragment;
    }

    @Override
    public int getNavigationLevel(){
        return NavigationHandler.FIRST_LEVEL;
    }

    @Override
    public String getTitle(){
        return getString(R.string.team);
    }

    @Override
    public int getBottomBarId(){
        return R.id.tab_team;
    }

    /**
     * Arguments take precedence over saved state, and saved state is read only when there are no
     * arguments; a missing team id becomes -1.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.navigationLevel = NavigationHandler.FIRST_LEVEL;

        if(getArguments() != null){
            comunidad = (ComunidadBean) getArguments().getSerializable(Constants.EXTRA_COMUNIDAD);
            teamId = getArguments().getLong(Constants.EXTRA_TEAM_ID, -1);
        }else if(savedInstanceState != null){
            comunidad = (ComunidadBean) savedInstanceState.getSerializable(Constants.EXTRA_COMUNIDAD);
            teamId = savedInstanceState.getLong(Constants.EXTRA_TEAM_ID, -1);
        }

        setHasOptionsMenu(true);

        dateFormat = android.text.format.DateFormat.getDateFormat(getActivity().getApplicationContext());
        // Done here so positionPlayers is never null, even before any squad has loaded.
        initPlayerPositions();

        // The placeholder goes first, which shifts every formation one place up from its row in
        // the resource array and in the chooser dialog.
        String[] tempTeamDispositions = getResources().getStringArray(R.array.team_dispositions);
        teamDispositions = new ArrayList<>();
        teamDispositions.add(getString(R.string.choose___));
        teamDispositions.addAll(Arrays.asList(tempTeamDispositions));
        ((ManagerligaApplication) getActivity().getApplication()).gaSendScreenHit(Constants.GA_TEAM);
    }

    /**
     * Creates a fresh empty list for each of the five demarcation keys. Calling it again drops the
     * previous grouping, and the squad callback relies on that so that repeated loads do not add
     * players twice.
     */
    private void initPlayerPositions(){
        positionPlayers = new HashMap<>();
        positionPlayers.put(Constants.COACH, new ArrayList<JugadorBean>());
        positionPlayers.put(Constants.GOALKEEPER, new ArrayList<JugadorBean>());
        positionPlayers.put(Constants.DEFENSE, new ArrayList<JugadorBean>());
        positionPlayers.put(Constants.MIDFIELDER, new ArrayList<JugadorBean>());
        positionPlayers.put(Constants.FORWARD, new ArrayList<JugadorBean>());
    }

    /**
     * Binds the views and wires the handlers. Sending stays disabled until showLineUp confirms
     * that the viewer owns the team.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        root = inflater.inflate(R.layout.activity_team, container, false);
        progressBar = (ProgressBar) root.findViewById(R.id.progress);
        teamName = (TextView) root.findViewById(R.id.team_name);
        teamOwner = (TextView) root.findViewById(R.id.team_owner);
        teamPoints = (TextView) root.findViewById(R.id.team_points);
        teamValue = (TextView) root.findViewById(R.id.team_value);
        formation = (TextView) root.findViewById(R.id.formations);

        send = (ImageView) root.findViewById(R.id.team_send);
        lineCoach = (LinearLayout) root.findViewById(R.id.line_coach);
        lineGoalkeeper = (LinearLayout) root.findViewById(R.id.line_goalkeeper);
        lineDefense = (LinearLayout) root.findViewById(R.id.line_defense);
        lineMidfielder = (LinearLayout) root.findViewById(R.id.line_midfielder);
        lineForward = (LinearLayout) root.findViewById(R.id.line_forward);
        benchGrid = (LinearLayout) root.findViewById(R.id.bench_grid);
        // The tag starts as the placeholder, so it always holds a String before any chooser runs.
        formation.setTag(getString(R.string.choose___));
        formation.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                showFormations();
            }
        });

        formationIndicator = (ImageView) root.findViewById(R.id.formations_menudown);
        formationIndicator.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                showFormations();
            }
        });

        // Disabled until showLineUp finds the current user is the owner.
        send.setEnabled(false);

        send.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The flag is set before the request goes out, so repeated taps do not post the
                // line-up twice.
                if(myTeam && !sendingLineUp){
                    progressBar.setVisibility(View.VISIBLE);
                    sendingLineUp = true;
                    sendLineUp();
                }
            }
        });


        return root;
    }

    /**
     * Every resume reloads the team, points, squad and line-up; the progress bar stays visible
     * until showLineUp or the line-up error callback hides it.
     */
    @Override
    public void onResume(){
        super.onResume();
        progressBar.setVisibility(View.VISIBLE);
        // With no team id, the team is looked up through the community; otherwise it is fetched by
        // its id. Both answers come back to this fragment's onResponse.
        if(teamId == -1) ManagerligaSDK.getInstance().getCommunityService().getTeam(getActivity(), comunidad.getId(), this);
        else ManagerligaSDK.getInstance().getTeamService().getTeam(getActivity(), teamId, this);
    }

    /**
     * Writes the same two keys that onCreate reads back when there are no arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState){
        outState.putSerializable(Constants.EXTRA_COMUNIDAD, comunidad);
        outState.putLong(Constants.EXTRA_TEAM_ID, teamId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Does nothing while the line-up is still loading. For example, if the formation "4-4-2" sits
     * at list index 3, the search gives selected 2, the dialog preselects row 2 and the tag
     * becomes index 3. A null or unknown formation leaves selected at 0, so the first real
     * formation is preselected.
     */
    private void showFormations(){
        if(lineUp != null){
            int selected = 0;
            if(lineUp.getFormacion()!= null){
                for(int i = 1; i < teamDispositions.size(); i++){
                    if(teamDispositions.get(i).equals(lineUp.getFormacion())){
                        selected = i-1;
                        break;
                    }
                }
            }
            formation.setTag(teamDispositions.get(selected + 1));

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // which is a dialog row, so +1 maps it to teamDispositions; only the tag changes, and
            // Cancel leaves the text and the line-up as they were.
            builder.setSingleChoiceItems(R.array.team_dispositions, selected, new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which){
                    formation.setTag(teamDispositions.get(which + 1));
                }
            }).setPositiveButton("OK", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which){
                    formation.setText((String) formation.getTag());
                    lineUp.setFormacion((String) formation.getTag());
                    // An entry whose slot is not in its player's line under the new formation
                    // is dropped, so that player shows on the bench.
                    Iterator<DemarcacionBean> iterator = lineUp.getDemarcaciones().iterator();
                    while(iterator.hasNext()){
                        DemarcacionBean position = iterator.next();
                        JugadorBean player = idPlayer.get(position.getJugador().getId());
                        // Entries whose player is not in the squad are kept. For example,
                        // switching from 4-4-2 to 4-3-3 makes midfield pos6 to pos8 and forwards
                        // pos9 to pos11, so a midfielder in pos9 is dropped while a forward in
                        // pos10 stays.
                        if(player != null && !getLinePositions(lineUp.getFormacion(), player.getDemarcacion()).contains(position.getPosicion())){
                            // getId returns a Long object, so this is remove(Object), which drops
                            // the first equal id rather than an index.
                            lineUpIds.remove(position.getJugador().getId());
                            // Removing through the iterator is what allows deleting from the list
                            // while walking it.
                            iterator.remove();
                        }
                    }
                    showLineUp();
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which){
                    dialog.dismiss();
                }
            });

            builder.show();
        }
    }

    /**
     * Fills in a missing team, and a missing team owner, before posting; the owner is taken as the
     * current user, which holds because this is only reached when myTeam is true.
     */
    private void sendLineUp(){
        if(lineUp.getEquipo() == null) lineUp.setEquipo(team);

        if(lineUp.getEquipo().getUsuario() == null)
            lineUp.getEquipo().setUsuario(SettingsHandler.getActualUser(getActivity()));

        ManagerligaSDK.getInstance().getTeamService().postLineUp(getActivity(), comunidad.getId(), lineUp, new ServiceResponseListener<String>(){
            @Override
            public void onResponse(String response){
                // The flag is cleared when the answer arrives, so no second send goes meanwhile.
                sendingLineUp = false;
                // Any answer other than exactly "OK" is reported as not saved.
                if(response.equals("OK"))
                    Toast.makeText(getActivity(), R.string.line_up_saved, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(getActivity(), R.string.line_up_not_saved, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(ManagerligaException e){
                sendingLineUp = false;
                Toast.makeText(getActivity(), R.string.error_server_error, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Receives the team from either lookup in onResume and then sends three independent requests:
     * points list then line-up, standings points, and squad.
     */
    @Override
    public void onResponse(EquipoBean response){
        // Once the user has left the tab the fragment has no activity, and nothing more is asked.
        if(!isAdded()) return;
        // A null team only shows a toast; the progress bar stays visible.
        if(response != null){
            team = response;

            ManagerligaSDK.getInstance().getTeamService().getTeamPlayersPoints(getActivity(), team.getId(), new ServiceResponseListener<List<JugadorDerechaDto>>(){
                @Override
                public void onResponse(List<JugadorDerechaDto> response){
                    playersPoints = response;
                    getLineUp();
                }

                @Override
                public void onError(ManagerligaException e){
                    Toast.makeText(getActivity(), getString(R.string.error_server_error), Toast.LENGTH_SHORT).show();
                }
            });

            // The standings points are shown with no decimals, so for example 57.4 becomes "57
            // Pts."; a null answer or an error clears the text.
            ManagerligaSDK.getInstance().getCommunityService().getTeamPoints(getActivity(), comunidad.getId(), team.getId(), 0, new ServiceResponseListener<VerClasificacionDto>(){
                @Override
                public void onResponse(VerClasificacionDto response){
                    if(response != null){
                        teamPoints.setText(String.format("%.0f", response.getPuntos()) + " Pts.");
                    }else{
                        teamPoints.setText("");
                    }
                }

                @Override
                public void onError(ManagerligaException e){
                    teamPoints.setText("");
                }
            });

            // Builds the squad maps and the total value, then tries to draw. showLineUp draws only
            // if the line-up has also arrived.
            ManagerligaSDK.getInstance().getTeamService().getTeamPlayers(getActivity(), team.getId(), new ServiceResponseListener<List<JugadorEquipoBean>>(){
                @Override
                public void onResponse(List<JugadorEquipoBean> response){
                    if(response != null){
                        // Regrouping starts from empty lists, because this runs again on every
                        // resume.
                        initPlayerPositions();
                        idPlayer = new HashMap<>();
                        playersTeam = response;
                        totalValue = 0.0;
                        for(JugadorEquipoBean playerTeam : playersTeam){
                            // Adds up the players' values; for example 1.5 and 2.0 give 3.5, which
                            // is formatted by Utils.formatDouble and shown with a euro sign.
                            totalValue = totalValue + playerTeam.getJugador().getValor();
                            // Relies on each player's demarcation being one of the five keys
                            // created by initPlayerPositions.
                            positionPlayers.get(playerTeam.getJugador().getDemarcacion()).add(playerTeam.getJugador());
                            idPlayer.put(playerTeam.getJugador().getId(), playerTeam.getJugador());
                        }

                        teamValue.setText(Utils.formatDouble(totalValue) + " €");
                        showLineUp();
                    }else{
                        teamValue.setText("");
                    }
                }

                @Override
                public void onError(ManagerligaException e){
                    teamValue.setText("");

                }
            });
        }else{
            Toast.makeText(getActivity(), getString(R.string.error_server_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A failed team lookup only shows a toast; no follow-up requests are sent.
     */
    @Override
    public void onError(ManagerligaException e){
        Toast.makeText(getActivity(), getString(R.string.error_server_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads the line-up, shows its formation, rebuilds lineUpIds from its entries and then tries
     * to draw.
     */
    private void getLineUp(){
        ManagerligaSDK.getInstance().getTeamService().getLineUp(getActivity(), team.getId(), new ServiceResponseListener<AlineacionBean>(){
            @Override
            public void onResponse(AlineacionBean response){
                lineUp = response;
                lineUpIds = new ArrayList<Long>();
                int position = 0;

                if(lineUp.getFormacion() != null){
                    // A formation not in the list shows the placeholder at index 0.
                    if(teamDispositions.indexOf(lineUp.getFormacion()) != -1) position = teamDispositions.indexOf(lineUp.getFormacion());
                    else position = 0;
                }

                formation.setText(teamDispositions.get(position));

                // lineUpIds is rebuilt from scratch here, so it matches exactly the entries just
                // loaded.
                for(DemarcacionBean positionBean : lineUp.getDemarcaciones()){
                    lineUpIds.add(positionBean.getJugador().getId());
                }
                showLineUp();
            }

            @Override
            public void onError(ManagerligaException e){
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Redraws the whole team once both the squad and the line-up are loaded. It runs after the
     * answers arrive and after every edit, and each line is cleared before it is rebuilt.
     */
    private void showLineUp(){
        if(playersTeam != null && lineUp != null){
            // Ownership is decided by comparing the team owner's id with the current user's id.
            // myTeam must be settled here, before the lines are built, because the click handlers
            // are chosen from it.
            if(!team.getUsuario().getId().equals(SettingsHandler.getActualUser(getActivity()).getId())){
                send.setEnabled(false);
                myTeam = false;
                formation.setEnabled(false);
                formationIndicator.setOnClickListener(null);
                formationIndicator.setVisibility(View.GONE);
                // Asks the activity to rebuild its options menu now that myTeam is false.
                getActivity().invalidateOptionsMenu();
            }else{
                send.setAlpha(1f);
                send.setEnabled(true);
            }

            progressBar.setVisibility(View.GONE);
            teamName.setText(team.getNombre());
            teamOwner.setText(team.getUsuario().getNick());
            int position;

            // With no formation, the formation helpers return empty lists, so every line is
            // emptied and the no-line-up notice is shown.
            if(lineUp.getFormacion() == null){
                formation.setText(teamDispositions.get(0));
                root.findViewById(R.id.no_lineup).setVisibility(View.VISIBLE);
            }else{
                position = teamDispositions.indexOf(lineUp.getFormacion());
                // A formation not in the list falls back to the placeholder at index 0, as in
                // getLineUp.
                if(position == -1) position = 0;
                formation.setText(teamDispositions.get(position));
                root.findViewById(R.id.no_lineup).setVisibility(View.GONE);
            }

            // Each call clears its line and rebuilds it from the slots the current formation gives
            // that line.
            showPlayersInPositions(getCoachPositions(lineUp.getFormacion()), lineCoach, Constants.COACH);
            showPlayersInPositions(getGoalkeeperPositions(lineUp.getFormacion()), lineGoalkeeper, Constants.GOALKEEPER);
            showPlayersInPositions(getDefensePositions(lineUp.getFormacion()), lineDefense, Constants.DEFENSE);
            showPlayersInPositions(getMidfieldPositions(lineUp.getFormacion()), lineMidfielder, Constants.MIDFIELDER);
            showPlayersInPositions(getForwardPositions(lineUp.getFormacion()), lineForward, Constants.FORWARD);

            // Whoever has no line-up entry goes on the bench, which is rebuilt in rows by the
            // adapter's constructor.
            ArrayList<JugadorBean> benchPlayers = getBenchPlayers();
            new GridBenchAdapter(getActivity(), benchPlayers, benchGrid);
        }
    }

    /**
     * Fills one line with one view per slot. The slot name goes in the view's tag, and the
     * occupant is found by getPlayerInPosition, so a slot can show as empty.
     */
    private void showPlayersInPositions(ArrayList<String> positions, LinearLayout lineView, final String playerPosition){
        lineView.removeAllViews();
        if(positions != null && positions.size() > 0){
            if(lineView != null && lineView instanceof LinearLayout){
                for(String lineUpPosition : positions){
                    final JugadorBean playerInPosition = getPlayerInPosition(lineUpPosition, playerPosition);
                    View playerView;
                    LinearLayout.LayoutParams params;

                    // The coach is drawn with the bench style at its natural width, while field
                    // players share the line's width equally through weight 1 and width 0.
                    if(playerPosition.equals(Constants.COACH)){
                        playerView = new BenchPlayerView(getActivity(), playerInPosition);
                        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }else{
                        playerView = new FieldPlayerView(getActivity(), playerInPosition);
                        params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                    }

                    playerView.setTag(lineUpPosition);

                    // For the owner, a tap opens the chooser for that slot and a long press on a
                    // filled slot opens that player's details dialog.
                    if(myTeam){
                        playerView.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View v){
                                String lineUpPosition = (String) v.getTag();
                                showPlayersForPosition(playerPosition, lineUpPosition, playerInPosition);
                            }
                        });

                        if(playerInPosition == null){
                            playerView.setOnLongClickListener(null);
                        }else{
                            playerView.setOnLongClickListener(new View.OnLongClickListener(){
                                @Override
                                public boolean onLongClick(View v){
                                    String urlImage = playerInPosition.getUrlFoto();

                                    if(urlImage == null){
                                        urlImage = ImagesUtils.playerImageUrl(String.valueOf(playerInPosition.getId()));
                                    }
                                    PlayerDialogFragment playerDialog = PlayerDialogFragment.newInstance(playerInPosition.getId(), urlImage);
                                    playerDialog.show(getChildFragmentManager(), "player_dialog");
                                    return true;
                                }
                            });
                        }
                    }else{
                        // For other viewers, a tap on a filled slot opens the details dialog and
                        // an empty slot does nothing.
                        if(playerInPosition == null){
                            playerView.setOnLongClickListener(null);
                        }else{
                            playerView.setOnClickListener(new View.OnClickListener(){
                                @Override
                                public void onClick(View v){
                                    String urlImage = playerInPosition.getUrlFoto();

                                    if(urlImage == null){
                                        urlImage = ImagesUtils.playerImageUrl(String.valueOf(playerInPosition.getId()));
                                    }
                                    PlayerDialogFragment playerDialog = PlayerDialogFragment.newInstance(playerInPosition.getId(), urlImage);
                                    playerDialog.show(getFragmentManager(), "player_dialog");
                                }
                            });
                        }
                    }

                    lineView.addView(playerView, params);
                }
            }
        }
    }

    /**
     * Opens a single-choice list of the squad players of this slot's line, with the current
     * occupant checked. OK places the chosen player in the slot and redraws.
     */
    private void showPlayersForPosition(final String playerPosition, final String lineUpPosition, final JugadorBean playerInPosition){
        final SelectPlayerAdapter adapter = new SelectPlayerAdapter(getActivity(), positionPlayers.get(playerPosition), playerInPosition, lineUp);
        // -1 leaves no row checked when the slot is empty.
        int checked = -1;

        if(playerInPosition != null){
            for(int i = 0; i < adapter.getCount(); i++){
                if(((JugadorBean) adapter.getItem(i)).getId().equals(playerInPosition.getId())){
                    checked = i;
                    break;
                }
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(Utils.getPositionLabel(playerPosition))).setSingleChoiceItems(adapter, checked, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which){
                // Only the adapter's highlight changes while the dialog is open; the line-up
                // changes on OK.
                int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                JugadorBean selectedPlayer = (JugadorBean) adapter.getItem(selectedPosition);
                adapter.setSelectedPlayer(selectedPlayer);
                adapter.notifyDataSetChanged();
            }
        }).setPositiveButton("OK", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int id){
                int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();

                // OK with nothing checked does nothing.
                if(selectedPosition != -1){
                    JugadorBean selectedPlayer = (JugadorBean) adapter.getItem(selectedPosition);

                    // Empty slot: a new entry is added after removing any entry already in this
                    // slot and any entry holding the chosen player. For example, choosing the
                    // player who sits in pos3 for an empty pos4 moves him from pos3 to pos4.
                    if(adapter.getPreviousPlayer() == null){
                        DemarcacionBean position = new DemarcacionBean();
                        position.setAlineacion(new AlineacionBean(lineUp.getId()));
                        position.setJugador(new JugadorBean(selectedPlayer.getId()));
                        position.setPosicion(lineUpPosition);

                        Iterator<DemarcacionBean> iterator = lineUp.getDemarcaciones().iterator();

                        while(iterator.hasNext()){
                            DemarcacionBean tmpPosition = iterator.next();

                            if(tmpPosition.getPosicion().equals(lineUpPosition) || tmpPosition.getJugador().getId().equals(selectedPlayer.getId())){
                                lineUpIds.remove(tmpPosition.getJugador().getId());
                                iterator.remove();
                            }
                        }

                        lineUp.getDemarcaciones().add(position);
                        lineUpIds.add(selectedPlayer.getId());

                        showLineUp();
                    }else{
                        // Filled slot: choosing the same player changes nothing. Otherwise the
                        // chosen player's other entry is removed, and this slot's entry has its
                        // player id replaced in place.
                        if(!selectedPlayer.getId().equals(adapter.getPreviousPlayer().getId())){
                            Iterator<DemarcacionBean> iterator = lineUp.getDemarcaciones().iterator();

                            while(iterator.hasNext()){
                                DemarcacionBean position = iterator.next();

                                // Null checks skip entries without a player or an id.
                                if(position.getJugador() != null && position.getJugador().getId() != null && position.getJugador().getId().equals(selectedPlayer.getId())){
                                    iterator.remove();
                                    lineUpIds.remove(position.getJugador().getId());
                                }

                                if(lineUpPosition.equals(position.getPosicion())){
                                    if(adapter.getPreviousPlayer() != null) lineUpIds.remove(adapter.getPreviousPlayer().getId());
                                    lineUpIds.add(selectedPlayer.getId());
                                    // This changes the player object held by the entry, not the
                                    // squad player.
                                    position.getJugador().setId(selectedPlayer.getId());
                                }
                            }

                            showLineUp();
                        }
                    }
                }
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int id){
                dialog.cancel();
            }
        });


        builder.show();
    }

    /**
     * Walks the whole squad and keeps each player with no line-up entry, checking every entry for
     * each player.
     */
    private ArrayList<JugadorBean> getBenchPlayers(){
        ArrayList<JugadorBean> benchPlayers = new ArrayList<>();
        boolean bench;
        for(JugadorEquipoBean playerTeam : playersTeam){
            bench = true;
            for(DemarcacionBean positionBean : lineUp.getDemarcaciones()){
                if(positionBean.getJugador().getId().equals(playerTeam.getJugador().getId())){
                    bench = false;
                    break;
                }
            }

            if(bench) benchPlayers.add(playerTeam.getJugador());
        }

        return benchPlayers;
    }

    /**
     * The slots of a player's line, named by his demarcation, in the given formation.
     */
    private ArrayList<String> getLinePositions(String teamDisposition, String playerPosition){
        if(Constants.COACH.equalsIgnoreCase(playerPosition)) return getCoachPositions(teamDisposition);
        if(Constants.GOALKEEPER.equalsIgnoreCase(playerPosition)) return getGoalkeeperPositions(teamDisposition);
        if(Constants.DEFENSE.equalsIgnoreCase(playerPosition)) return getDefensePositions(teamDisposition);
        if(Constants.MIDFIELDER.equalsIgnoreCase(playerPosition)) return getMidfieldPositions(teamDisposition);
        if(Constants.FORWARD.equalsIgnoreCase(playerPosition)) return getForwardPositions(teamDisposition);
        // An unknown demarcation gets no slots, so showFormations drops every entry that player
        // has.
        return new ArrayList<>();
    }

    /**
     * Only a formation string of length 5, such as "4-4-2" with a single digit for each line, has
     * slots; null or the placeholder gives none. The same check is used in the other formation
     * helpers.
     */
    private ArrayList<String> getCoachPositions(String teamDisposition){
        ArrayList<String> positions = new ArrayList<>();
        if(teamDisposition != null && teamDisposition.length() == 5){
            positions.add(POSITION_COACH);
        }
        return positions;
    }

    private ArrayList<String> getGoalkeeperPositions(String teamDisposition){
        ArrayList<String> positions = new ArrayList<>();
        if(teamDisposition != null && teamDisposition.length() == 5){
            positions.add(POSITION_GOALKEEPER);
        }
        return positions;
    }

    /**
     * Defenders take the first D slots after the goalkeeper; for "4-4-2" that is pos2 to pos5.
     */
    private ArrayList<String> getDefensePositions(String teamDisposition){
        ArrayList<String> positions = new ArrayList<>();
        if(teamDisposition != null && teamDisposition.length() == 5){
            int numPlayers = Integer.valueOf(teamDisposition.split("-")[0]);
            int from = 2;
            for(int i = from; i < from + numPlayers; i++){
                positions.add("pos" + i);
            }
        }
        return positions;
    }

    private ArrayList<String> getMidfieldPositions(String teamDisposition){
        ArrayList<String> positions = new ArrayList<>();
        if(teamDisposition != null && teamDisposition.length() == 5){
            int numDefensePlayers = Integer.valueOf(teamDisposition.split("-")[0]);
            int numPlayers = Integer.valueOf(teamDisposition.split("-")[1]);

            // Midfield starts after the goalkeeper and the defenders; for "4-4-2" that gives pos6
            // to pos9.
            int from = numDefensePlayers + 1 + 1;
            for(int i = from; i < from + numPlayers; i++){
                positions.add("pos" + i);
            }
        }
        return positions;
    }

    private ArrayList<String> getForwardPositions(String teamDisposition){
        ArrayList<String> positions = new ArrayList<>();
        if(teamDisposition != null && teamDisposition.length() == 5){
            int numDefensePlayers = Integer.valueOf(teamDisposition.split("-")[0]);
            int numMidfieldPlayers = Integer.valueOf(teamDisposition.split("-")[1]);
            int numPlayers = Integer.valueOf(teamDisposition.split("-")[2]);

            // Forwards start after the goalkeeper, defenders and midfielders; for "4-4-2" that
            // gives pos10 and pos11, leaving pos12 to the coach.
            int from = numDefensePlayers + 1 + numMidfieldPlayers + 1;

            for(int i = from; i < from + numPlayers; i++){
                positions.add("pos" + i);
            }
        }
        return positions;
    }

    /**
     * Returns the squad player in the slot only if his demarcation matches the line being drawn.
     * Otherwise, or if the slot is unused or its player is not in the squad, it returns null. The
     * first entry for the slot decides.
     */
    private JugadorBean getPlayerInPosition(String position, String playerPosition){
        JugadorBean bean;
        for(DemarcacionBean positionBean : lineUp.getDemarcaciones()){
            if(position.equalsIgnoreCase(positionBean.getPosicion())){
                if(idPlayer.get(positionBean.getJugador().getId()) != null){
                    if(playerPosition.equalsIgnoreCase(idPlayer.get(positionBean.getJugador().getId()).getDemarcacion())){
                        bean = idPlayer.get(positionBean.getJugador().getId());
                    }else{
                        bean = null;
                    }
                }else{
                    bean = null;
                }

                return bean;
            }
        }

        return null;
    }

    /**
     * Not a real adapter: the constructor itself fills benchGrid with rows of two bench player
     * views.
     */
    public class GridBenchAdapter{

        Context context;
        ArrayList<JugadorBean> bench;
        LinearLayout benchGrid;

        public GridBenchAdapter(final Context context, ArrayList<JugadorBean> bench, LinearLayout benchGrid){
            this.context = context;
            this.bench = bench;
            this.benchGrid = benchGrid;

            if(benchGrid != null && bench != null){
                benchGrid.removeAllViews();

                // The loop also advances i inside its body, so each pass handles two players. Five
                // players give rows (0,1), (2,3) and (4), and the last row's single player takes
                // half the width out of a weight sum of 2.
                for(int i = 0; i < bench.size(); i++){
                    LinearLayout line = new LinearLayout(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // A 6dp gap is left below each row.
                    params.setMargins(0, 0, 0, SizeUtils.getDpSizeInPixels(context, 6));
                    line.setOrientation(LinearLayout.HORIZONTAL);
                    line.setWeightSum(2.0f);

                    LinearLayout.LayoutParams paramsPlayer = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                    View benchPlayer1 = getView(i, new View(context), null);
                    line.addView(benchPlayer1, paramsPlayer);

                    i++;

                    if(i < bench.size()){
                        View benchPlayer2 = getView(i, new View(context), null);
                        line.addView(benchPlayer2, paramsPlayer);
                    }

                    benchGrid.addView(line, params);
                }
            }
        }

        public int getCount(){
            return bench.size();
        }

        public Object getItem(int position){
            return bench.get(position);
        }

        public long getItemId(int position){
            return position;
        }

        /**
         * The passed view is ignored; a new bench view is built every time, and tapping it opens
         * that player's details dialog.
         */
        public View getView(int position, View convertView, ViewGroup parent){
            final JugadorBean playerBean = (JugadorBean) getItem(position);
            convertView = new BenchPlayerView(context, playerBean);
            convertView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    String urlImage = playerBean.getUrlFoto();

                    if(urlImage == null){
                        urlImage = ImagesUtils.playerImageUrl(String.valueOf(playerBean.getId()));
                    }
                    PlayerDialogFragment playerDialog = PlayerDialogFragment.newInstance(playerBean.getId(), urlImage);
                    playerDialog.show(getFragmentManager(), "player_dialog");
                }
            });

            return convertView;
        }

    }

    /**
     * Lists the players of one line for the chooser. selectedPlayer follows the highlighted row,
     * and previousPlayer stays as the slot's occupant when the dialog opened.
     */
    public class SelectPlayerAdapter extends BaseAdapter{

        Context context;
        ArrayList<JugadorBean> playersForPosition;
        JugadorBean selectedPlayer;
        JugadorBean previousPlayer;
        AlineacionBean lineUp;

        public SelectPlayerAdapter(Context context, ArrayList<JugadorBean> playersForPosition, JugadorBean playerInPosition, AlineacionBean lineUp){
            this.context = context;
            this.playersForPosition = playersForPosition;
            this.previousPlayer = playerInPosition;
            // Both start as the occupant, which is null for an empty slot.
            this.selectedPlayer = playerInPosition;
            this.lineUp = lineUp;
        }

        @Override
        public int getCount(){
            return playersForPosition.size();
        }

        @Override
        public Object getItem(int position){
            return playersForPosition.get(position);
        }

        @Override
        public long getItemId(int position){
            return position;
        }

        /**
         * A new row view is built for every call. The selected player is checked; other players
         * already in the line-up, read from the fragment's lineUpIds, are shown disabled.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            JugadorBean player = (JugadorBean) getItem(position);

            convertView = new ChoicePlayerView(context, player);

            if(player.getId().equals(getSelectedPlayerId())){
                ((CheckedTextView) convertView.findViewById(android.R.id.text1)).setChecked(true);
                ((CheckedTextView) convertView.findViewById(android.R.id.text1)).setEnabled(true);
            }else{
                ((CheckedTextView) convertView.findViewById(android.R.id.text1)).setChecked(false);

                if(lineUpIds.contains(player.getId())){
                    ((CheckedTextView) convertView.findViewById(android.R.id.text1)).setEnabled(false);
                }else{
                    ((CheckedTextView) convertView.findViewById(android.R.id.text1)).setEnabled(true);
                }
            }
            return convertView;
        }

        /**
         * Returns -1L instead of null when nothing is selected, so the equals test in getView
         * always has a Long to compare with.
         */
        public Long getSelectedPlayerId(){
            return selectedPlayer != null ? selectedPlayer.getId() : Long.valueOf(-1L);
        }

        public void setSelectedPlayer(JugadorBean selectedPlayer){
            this.selectedPlayer = selectedPlayer;
        }

        /**
         * OK in the chooser uses this to tell filling an empty slot from replacing a player.
         */
        public JugadorBean getPreviousPlayer(){
            return previousPlayer;
        }

    }
}
