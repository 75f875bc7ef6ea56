/*
 * Shows one player's card in a dialog: name, team, position, value, total points, photo and a list
 * of points per round. onCreate reads the player id and an optional image URL from the arguments,
 * and onCreateView starts two requests: the player card and the active community's rounds. Their
 * answers may arrive in either order. Each callback stores its part in idRoundPoints or rounds and
 * calls showRoundsPoints, which builds the list only once both parts are present. The photo comes
 * from the given URL when one was passed, otherwise from the card's own URL or one built from the
 * player id.
 */
package com.ml.mlmobile.app.views;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ml.mlmobile.R;
import com.ml.mlmobile.app.Constants;
import com.ml.mlmobile.app.utils.ImagesUtils;
import com.ml.mlmobile.app.utils.SettingsHandler;
import com.ml.mlmobile.app.utils.Utils;
import com.ml.mlmobile.sdk.ManagerligaSDK;
import com.ml.mlmobile.sdk.base.ManagerligaException;
import com.ml.mlmobile.sdk.model.deporte.FichaJugadorDto;
import com.ml.mlmobile.sdk.model.deporte.JornadaBean;
import com.ml.mlmobile.sdk.model.deporte.PuntosJugadorACBBean;
import com.ml.mlmobile.sdk.model.deporte.PuntosJugadorChampionsLeagueBean;
import com.ml.mlmobile.sdk.model.deporte.PuntosJugadorEspecialFutbolBean;
import com.ml.mlmobile.sdk.model.deporte.PuntosJugadorEuro2012Bean;
import com.ml.mlmobile.sdk.service.ImageResponseListener;
import com.ml.mlmobile.sdk.service.ServiceHandler;
import com.ml.mlmobile.sdk.service.ServiceResponseListener;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the listener for the player-card request; the rounds request and the image loads use
 * anonymous listeners.
 */
public class PlayerDialogFragment extends DialogFragment implements ServiceResponseListener<FichaJugadorDto> {
	TextView playerName;
	TextView playerTeam;
	TextView playerPosition;
	ImageView playerImage;
	ImageView playerTeamBadge;
	TextView playerValue;
	TextView totalPoints;
	ListView listPoints;
	/**
	 * -1 means no id was found in the arguments or the saved state.
	 */
	Long playerId = -1L;
	String playerImageUrl = null;
	List<JornadaBean> rounds;
	/**
	 * Maps a round id to the player's points in that round. It stays null until a non-null card
	 * arrives, and onResume uses that null to tell the card is still missing.
	 */
	HashMap<Long, Integer> idRoundPoints = null;
	NumberFormat nf;
	/**
	 * Holds the id of the pending player request, or null after onPause has cancelled it.
	 */
	String taskPlayerId = null;

	/**
	 * With no image URL, onResponse picks the photo URL from the player card instead.
	 */
	public static PlayerDialogFragment newInstance(Long playerId) {
		PlayerDialogFragment playerDialogFragment = new PlayerDialogFragment();

		Bundle args = new Bundle();
		args.putLong(Constants.EXTRA_PLAYER_ID, playerId);
		playerDialogFragment.setArguments(args);

		return playerDialogFragment;
	}

	public static PlayerDialogFragment newInstance(Long playerId, String imageUrl) {
		PlayerDialogFragment playerDialogFragment = new PlayerDialogFragment();

		Bundle args = new Bundle();
		args.putLong(Constants.EXTRA_PLAYER_ID, playerId);
		args.putString(Constants.EXTRA_PLAYER_IMAGE_URL, imageUrl);
		playerDialogFragment.setArguments(args);

		return playerDialogFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			playerId = getArguments().getLong(Constants.EXTRA_PLAYER_ID, -1L);
			playerImageUrl = getArguments().getString(Constants.EXTRA_PLAYER_IMAGE_URL, null);
		}

		// The saved state is read only when the arguments gave no player id.
		if (savedInstanceState != null && playerId == -1L) {
			playerId = savedInstanceState.getLong(Constants.EXTRA_PLAYER_ID, -1L);
			playerImageUrl = getArguments().getString(Constants.EXTRA_PLAYER_IMAGE_URL, null);
		}

		// Formats the player's value with the device locale's digit grouping.
		nf = NumberFormat.getInstance(getResources().getConfiguration().locale);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A window feature has to be requested before the dialog's content is set, so this runs
		// before the view is returned.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		View root = inflater.inflate(R.layout.player_dialog, container, false);

		playerName = (TextView) root.findViewById(R.id.player_name);
		playerTeam = (TextView) root.findViewById(R.id.player_team_name);
		playerPosition = (TextView) root.findViewById(R.id.player_position);
		playerValue = (TextView) root.findViewById(R.id.player_value);
		totalPoints = (TextView) root.findViewById(R.id.total_points);
		playerImage = (ImageView) root.findViewById(R.id.player_image);
		playerTeamBadge = (ImageView) root.findViewById(R.id.player_team_badge);
		listPoints = (ListView) root.findViewById(R.id.list_points);

		if (playerImageUrl != null) {
			// Posting defers the resize until after layout, when getWidth no longer returns 0.
			this.playerImage.post(new Runnable() {
				@Override
				public void run() {
					int width = playerImage.getWidth(); // get the desired width
					// For example, a width of 300 px gives a height of 399 px.
					width = (int) (width * 1.33); // height is 4/3 of the width
					ViewGroup.LayoutParams params = playerImage.getLayoutParams();
					params.height = width;
					playerImage.requestLayout();
				}

			});

			ManagerligaSDK.getInstance().getImageLoader().getImage(playerImageUrl, new ImageResponseListener() {

				@Override
				public void onResponse(Bitmap image) {
					playerImage.setImageBitmap(image);
				}

				@Override
				public void onError(ManagerligaException e) {
				}
			});
		}
		// Only the player request's id is kept, so onPause can cancel that request and onResume
		// send it again. The rounds request is not cancelled.
		taskPlayerId = ManagerligaSDK.getInstance().getTeamService().getPlayer(getActivity(), playerId, this);
		// Asks for the rounds of the community stored as current in the settings; the answer lands
		// in the rounds field.
		ManagerligaSDK.getInstance().getCommunityService()
				.getRounds(getActivity(), SettingsHandler.getActualCommunity(getActivity()).getId(), new ServiceResponseListener<List<JornadaBean>>() {

					@Override
					public void onResponse(List<JornadaBean> response) {
						rounds = response;
						showRoundsPoints();
					}

					@Override
					public void onError(ManagerligaException e) {
					}
				});

		return root;
	}

	@Override
	public void onPause()
	{
		super.onPause();

		if (taskPlayerId !=null) {
			ServiceHandler.cancelTask(taskPlayerId);
			taskPlayerId = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The player request cancelled at pause is sent again while its answer is still missing.
		if (taskPlayerId == null && idRoundPoints == null) {
			taskPlayerId = ManagerligaSDK.getInstance().getTeamService().getPlayer(getActivity(), playerId, this);
		}
	}


	@Override
	public void onResponse(FichaJugadorDto response) {
		// A null card leaves idRoundPoints null, so the next onResume sends the player request
		// again.
		if (response != null) {
			playerName.setText(response.getJugadorBean().getNombre());
			playerTeam.setText(response.getJugadorBean().getEquipoReal().getDescripcion());
			playerPosition.setText(getString(Utils.getPositionLabel(response.getJugadorBean().getDemarcacion())));
			playerValue.setText(getString(R.string.value) + ": " + nf.format(response.getJugadorBean().getValor()) + " €");
			playerTeamBadge.setImageResource(ImagesUtils.getRealTeamIconByName(response.getJugadorBean().getEquipoReal().getDescripcion()));

			// "%.0f" drops the decimals with rounding, e.g. 12.6 becomes "13".
			totalPoints.setText(getString(R.string.total_points) + ": " + String.format("%.0f", response.getPuntos()) + " Pts.");

			// When an URL came in the arguments, onCreateView has already requested the photo.
			if (playerImageUrl == null) {
				String urlImage = response.getJugadorBean().getUrlFoto();
				// An absent or empty photo URL falls back to an URL built from the player's id.
				if (urlImage == null || (urlImage != null && urlImage.isEmpty())) {
					urlImage = ImagesUtils.playerImageUrl(String.valueOf(response.getJugadorBean().getId()));
				}
				ManagerligaSDK.getInstance().getImageLoader().getImage(urlImage, new ImageResponseListener() {

					@Override
					public void onResponse(Bitmap image) {
						// The bitmap gets the same 4:3 resize as in onCreateView, done here before
						// the image is set.
						int width = playerImage.getWidth(); // get the desired
															// width
						width = (int) (width * 1.33); // height is 4/3 of the width
						ViewGroup.LayoutParams params = playerImage.getLayoutParams();
						params.height = width;
						playerImage.requestLayout();
						playerImage.setImageBitmap(image);
					}

					@Override
					public void onError(ManagerligaException e) {
					}
				});
			}

			// All four point lists are merged into one map keyed by round id. A later list
			// overwrites an earlier one for the same round, and the non-ACB points are cast to
			// int, so 7.8 becomes 7.
			idRoundPoints = new HashMap<Long, Integer>();
			if (response.getPuntosJornadasACB() != null && response.getPuntosJornadasACB().size() > 0) {
				for (PuntosJugadorACBBean points : response.getPuntosJornadasACB()) {
					idRoundPoints.put(points.getJornada().getId(), points.getPuntos());
				}
			}

			if (response.getPuntosJornadasChampions() != null && response.getPuntosJornadasChampions().size() > 0) {
				for (PuntosJugadorChampionsLeagueBean points : response.getPuntosJornadasChampions()) {
					idRoundPoints.put(points.getJornada().getId(), (int) points.getPuntos());
				}
			}

			if (response.getPuntosJornadasEspecial() != null && response.getPuntosJornadasEspecial().size() > 0) {
				for (PuntosJugadorEspecialFutbolBean points : response.getPuntosJornadasEspecial()) {
					idRoundPoints.put(points.getJornada().getId(), (int) points.getPuntos());
				}
			}

			if (response.getPuntosJornadasEuro() != null && response.getPuntosJornadasEuro().size() > 0) {
				for (PuntosJugadorEuro2012Bean points : response.getPuntosJornadasEuro()) {
					idRoundPoints.put(points.getJornada().getId(), (int) points.getPuntos());
				}
			}

			// Either this call or the one from the rounds callback is the second to arrive, and
			// that one fills the list.
			showRoundsPoints();
		}
	}

	@Override
	public void onError(ManagerligaException e) {
	}

	/**
	 * Runs from both callbacks and does nothing until both the rounds and at least one round's
	 * points are present.
	 */
	private void showRoundsPoints() {
		if (rounds != null && idRoundPoints != null && idRoundPoints.size() > 0 && rounds.size() > 0) {
			// We have to remove the first round
			rounds.remove(0);
			PointsAdapter pointsAdapter = new PointsAdapter(idRoundPoints, rounds);
			listPoints.setAdapter(pointsAdapter);
		}
	}

	/**
	 * Numbers the rounds downward from the list size: with 10 rounds, position 0 is labelled round
	 * 10 and position 9 round 1. The date uses the device's short date format.
	 */
	public String getRoundText(JornadaBean round, int position) {
		DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getActivity().getApplicationContext());
		return getActivity().getString(R.string.standing_round) + " " + (rounds.size() - position) + ". " + dateFormat.format(round.getFecha());
	}

	/**
	 * Cached in each row's tag so a recycled row skips the findViewById lookups.
	 */
	public static class PointsHolder {
		TextView roundName;
		TextView roundPoints;
	}

	/**
	 * Inner, not static, so getView can reach getActivity and getRoundText on the enclosing
	 * dialog.
	 */
	public class PointsAdapter extends BaseAdapter {

		HashMap<Long, Integer> idRoundPoints = null;
		List<JornadaBean> rounds;

		public PointsAdapter(HashMap<Long, Integer> idRoundPoints, List<JornadaBean> rounds) {
			this.idRoundPoints = idRoundPoints;
			this.rounds = rounds;
		}

		@Override
		public int getCount() {
			return rounds.size();
		}

		@Override
		public Object getItem(int position) {
			return rounds.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PointsHolder holder;
			// A new row is inflated only when the list has no recycled view to reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.points_entry, null);
				holder = new PointsHolder();
				holder.roundName = (TextView) convertView.findViewById(R.id.round_name);
				holder.roundPoints = (TextView) convertView.findViewById(R.id.round_points);
				convertView.setTag(holder);
			} else {
				holder = (PointsHolder) convertView.getTag();
			}

			JornadaBean round = (JornadaBean) getItem(position);
			holder.roundName.setText(getRoundText(round, position));
			// Rounds missing from the map show "0" points.
			holder.roundPoints.setText(idRoundPoints.get(round.getId()) == null ? "0" : "" + idRoundPoints.get(round.getId()));
			return convertView;
		}
	}
}
