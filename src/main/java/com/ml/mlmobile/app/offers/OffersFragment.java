/*
 * Shows market bids in one community, grouped by player and leaving out bids made by the user's
 * own team, and lets the user reject or accept each bid. onResume starts two downloads: the bids,
 * answered in this fragment's onResponse, and the user's team. The counter dataLoaded falls from 2
 * to 0 as they answer. showOffers rebuilds the grouping and the adapter once both values are
 * present, and hides the spinner once both have answered. removeOffer and acceptOffer post to the
 * market service and, on "OK", drop the affected bids from offers before calling showOffers again.
 */
package com.ml.mlmobile.app.offers;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ml.mlmobile.app.views.PlayerDialogFragment;
import com.ml.mlmobile.sdk.ManagerligaSDK;
import com.ml.mlmobile.sdk.base.ManagerligaException;
import com.ml.mlmobile.sdk.model.deporte.ComunidadBean;
import com.ml.mlmobile.sdk.model.deporte.EquipoBean;
import com.ml.mlmobile.sdk.model.deporte.JugadorBean;
import com.ml.mlmobile.sdk.model.deporte.PujaBean;
import com.ml.mlmobile.sdk.service.ImageResponseListener;
import com.ml.mlmobile.sdk.service.ServiceResponseListener;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OffersFragment extends MLFragment implements ServiceResponseListener<List<PujaBean>> {

	/**
	 * Stays null until the bid download answers, and while it is null showOffers builds no rows.
	 */
	List<PujaBean> offers = null;
	/**
	 * Maps each player to the bids on them. It is rebuilt by showOffers and read by the adapter
	 * and by acceptOffer; grouping depends on JugadorBean's equals and hashCode.
	 */
	HashMap<JugadorBean, ArrayList<PujaBean>> playerOffers = new HashMap<>();
	EquipoBean team = null;

	RecyclerView playersOffersList;
	ProgressBar progressBar;
	TextView noOffers;
	OffersAdapter adapter;

	ComunidadBean comunidad;

	/**
	 * Counts how many of the two downloads in onResume are still pending. The team reply and the
	 * bid reply each decrement it, and showOffers hides the spinner only at 0.
	 */
	int dataLoaded = 2;

	public static OffersFragment getInstance(ComunidadBean comunidadBean) {
		final OffersFragment fragment = new OffersFragment();
		final Bundle args = new Bundle();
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
		return getString(R.string.offers);
	}

	@Override
	public int getBottomBarId() {
		return -1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			comunidad = (ComunidadBean) getArguments().getSerializable(Constants.EXTRA_COMUNIDAD);
		} else if (savedInstanceState != null) {
			comunidad = (ComunidadBean) savedInstanceState.getSerializable(Constants.EXTRA_COMUNIDAD);
		}

		final ManagerligaApplication application = (ManagerligaApplication) getActivity().getApplication();
		application.gaSendScreenHit(Constants.GA_OFFERS);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.activity_offers, container, false);

		progressBar = (ProgressBar) root.findViewById(R.id.progress);
		playersOffersList = (RecyclerView) root.findViewById(R.id.players_offers_list);
		noOffers = (TextView) root.findViewById(R.id.no_offers);

		final LinearLayoutManager llm = new LinearLayoutManager(getActivity());
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		playersOffersList.setLayoutManager(llm);
		// The adapter is still null on first creation, so the list stays empty until showOffers
		// attaches one.
		playersOffersList.setAdapter(adapter);

		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to the page reloads both the bids and the team; the
		// counter is reset for the new pair of requests.
		noOffers.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		dataLoaded = 2;
		// Nos descargamos las ofertas
		ManagerligaSDK.getInstance().getMarketService().getOffers(getActivity(), comunidad.getId(), this);
		// Nos descargamos el equipo del usuario
		ManagerligaSDK.getInstance().getCommunityService().getTeam(getActivity(), comunidad.getId(), new ServiceResponseListener<EquipoBean>() {
			@Override
			public void onResponse(EquipoBean response) {
				// The team is stored before the decrement, so the showOffers call below already
				// sees it.
				team = response;
				dataLoaded--;
				showOffers();
			}

			@Override
			public void onError(ManagerligaException exception) {
				Toast.makeText(progressBar.getContext(), R.string.error_server_error, Toast.LENGTH_LONG).show();
				// Counted as loaded, so the spinner goes once the offers are in too.
				dataLoaded--;
				showOffers();
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable(Constants.EXTRA_COMUNIDAD, comunidad);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResponse(List<PujaBean> response) {
		// Stored before the decrement for the same reason as the team reply.
		this.offers = response;
		dataLoaded--;
		showOffers();
	}

	/**
	 * The toasts of this page take the view's context: once the user has left the market,
	 * getActivity() is null.
	 */
	@Override
	public void onError(ManagerligaException exception) {
		progressBar.setVisibility(View.GONE);
		Toast.makeText(progressBar.getContext(), R.string.error_server_error, Toast.LENGTH_LONG).show();
	}

	/**
	 * The rows are built only while the page is added: an answer can come once the user has left
	 * the market, when getResources() throws.
	 */
	public void showOffers() {
		if (offers != null && team != null && isAdded()) {
			// Rebuilt from scratch on each call. For example, bids A1 and A2 on player P from
			// other teams and B1 from the user's team give P mapped to [A1, A2], and B1 is left
			// out.
			playerOffers = new HashMap<>();
			for (PujaBean offer : offers) {
				final JugadorBean player = offer.getJugadorMercado().getJugadorEquipo().getJugador();
				// The ids are compared with equals, so boxed ids match by value rather than by
				// reference.
				if (!offer.getEquipo().getId().equals(team.getId())) {
					if (playerOffers.containsKey(player)) {
						playerOffers.get(player).add(offer);
					} else {
						final ArrayList<PujaBean> offersList = new ArrayList<>();
						offersList.add(offer);
						playerOffers.put(player, offersList);
					}
				}
			}
			final List<JugadorBean> playersToShow = new ArrayList<>();
			// Player order follows HashMap iteration, not the order in which the bids arrived.
			playersToShow.addAll(playerOffers.keySet());
			// A new adapter is made on each call because playersToShow is a fresh list. The
			// previous adapter's players are not updated.
			adapter = new OffersAdapter(playersToShow);
			playersOffersList.setAdapter(adapter);
			// The empty label shows when no bid from another team is left, including after the
			// last one is removed or accepted.
			if (playersToShow.size() == 0) {
				noOffers.setVisibility(View.VISIBLE);
			} else {
				noOffers.setVisibility(View.GONE);
			}
		}

		// For example, if the bids answer first, dataLoaded is 1 and the spinner stays until the
		// team answers and brings it to 0.
		if (dataLoaded == 0) {
			progressBar.setVisibility(View.GONE);
		}
	}

	public void removeOffer(final PujaBean offer) {
		// After the first load dataLoaded is already 0, so the showOffers call in the reply hides
		// this spinner again. The error path hides it directly.
		progressBar.setVisibility(View.VISIBLE);
		ManagerligaSDK.getInstance().getMarketService().postRemoveOffers(getActivity(), comunidad.getId(), offer, new ServiceResponseListener<String>() {
			@Override
			public void onResponse(String response) {
				// Only "OK" removed the bid on the server.
				if (response.equalsIgnoreCase("OK")) {
					// Only this bid leaves offers. After the regrouping its row disappears, and a
					// player left without bids disappears with it.
					offers.remove(offer);
				} else {
					Toast.makeText(progressBar.getContext(), R.string.error_server_error, Toast.LENGTH_LONG).show();
				}
				showOffers();
			}

			@Override
			public void onError(ManagerligaException exception) {
				Toast.makeText(progressBar.getContext(), R.string.error_server_error, Toast.LENGTH_LONG).show();
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	public void acceptOffer(final PujaBean offer) {
		progressBar.setVisibility(View.VISIBLE);
		ManagerligaSDK.getInstance().getMarketService().postAcceptOffers(getActivity(), comunidad.getId(), offer, new ServiceResponseListener<String>() {
			@Override
			public void onResponse(String response) {
				// Only "OK" sold the player; any other reply (the bidder short of money, say) left
				// every offer standing.
				if (response.equalsIgnoreCase("OK")) {
					// Every bid on the sold player is dropped, looked up in playerOffers through
					// the accepted bid's player. For example, with A1 and A2 on P, accepting A1
					// removes both, and P's card goes.
					offers.removeAll(playerOffers.get(offer.getJugadorMercado().getJugadorEquipo().getJugador()));
				} else {
					Toast.makeText(progressBar.getContext(), R.string.error_server_error, Toast.LENGTH_LONG).show();
				}
				showOffers();
			}

			@Override
			public void onError(ManagerligaException exception) {
				Toast.makeText(progressBar.getContext(), R.string.error_server_error, Toast.LENGTH_LONG).show();
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	public static class OffersViewHolder extends RecyclerView.ViewHolder {
		TextView playerName;
		TextView position;
		TextView playerPoints;
		TextView playerPrice;
		ImageView playerImage;
		ImageView playerTeamIcon;
		LinearLayout offersContainer;

		public OffersViewHolder(View itemView) {
			super(itemView);
			playerName = (TextView) itemView.findViewById(R.id.player_name);
			position = (TextView) itemView.findViewById(R.id.player_position);
			playerPoints = (TextView) itemView.findViewById(R.id.player_points);
			playerPrice = (TextView) itemView.findViewById(R.id.player_price);
			playerImage = (ImageView) itemView.findViewById(R.id.player_image);
			playerTeamIcon = (ImageView) itemView.findViewById(R.id.player_team_badge);
			offersContainer = (LinearLayout) itemView.findViewById(R.id.offers_container);
		}
	}

	public class OffersAdapter extends RecyclerView.Adapter<OffersViewHolder> implements View.OnClickListener {

		private List<JugadorBean> players;
		private NumberFormat nf;

		public OffersAdapter(List<JugadorBean> players) {
			this.players = players;
			// Prices use the grouping of the configured locale, e.g. 1500000 as 1.500.000 in a
			// locale whose separator is a dot; getResources needs the fragment to be attached.
			nf = NumberFormat.getInstance(getResources().getConfiguration().locale);
		}

		@Override
		public OffersViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			final View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.player_card_offers, viewGroup, false);
			itemView.setOnClickListener(this);
			return new OffersViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(OffersViewHolder playerViewHolder, int i) {
			final JugadorBean player = players.get(i);
			playerViewHolder.playerName.setText(player.getNombre());
			playerViewHolder.position.setText(player.getDemarcacion()); // TRADUCIR
			// The market value is taken from the first bid in the player's list. That list always
			// has at least one bid, because showOffers creates it with one.
			playerViewHolder.playerPrice.setText(nf.format(playerOffers.get(player).get(0).getJugadorMercado().getValor()) + " €");
			playerViewHolder.playerTeamIcon.setImageResource(ImagesUtils.getRealTeamIconByName(player.getEquipoReal().getDescripcion()));

			String urlImage = player.getUrlFoto();
			// When the player has no photo URL, one is built from the player id.
			if (urlImage == null) {
				urlImage = ImagesUtils.playerImageUrl(String.valueOf(player.getId()));
			}

			final ImageView playerImage = playerViewHolder.playerImage;
			// Posted so that it runs after layout, once the width is known. The height is set to
			// 1.33 times the width, e.g. 300 gives 399.
			playerImage.post(new Runnable() {
				public void run() {
					final int width = playerImage.getWidth();
					final int height = (int) (width * 1.33);
					playerImage.getLayoutParams().height = height;
					playerImage.requestLayout();
				}
			});

			// The keyed tag names the player the holder is bound to, so an answer that comes after
			// the holder was bound to another player is dropped.
			playerImage.setTag(R.id.player_image, player);
			ManagerligaSDK.getInstance().getImageLoader().getImage(urlImage, new ImageResponseListener() {
				@Override
				public void onResponse(Bitmap image) {
					if (playerImage.getTag(R.id.player_image) == player) {
						playerImage.setImageBitmap(image);
					}
				}

				@Override
				public void onError(ManagerligaException exception) {
					if (playerImage.getTag(R.id.player_image) == player) {
						playerImage.setImageResource(R.drawable.somebody);
					}
				}
			});

			addPlayerOffers(playerViewHolder, player);

			// The plain tag is stored apart from the keyed one set earlier, so it does not clear
			// the player guard; the click handler reads the URL back from it.
			playerViewHolder.playerImage.setTag(urlImage);
			final Long playerId = player.getId();
			// The player id is captured as a final local, while the URL is read from the tag when
			// the click happens.
			playerViewHolder.playerImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String urlImage = (String) v.getTag();
					final PlayerDialogFragment playerDialog = PlayerDialogFragment.newInstance(playerId, urlImage);
					playerDialog.show(getFragmentManager(), "player_dialog");
				}
			});
		}

		private void addPlayerOffers(OffersViewHolder playerViewHolder, JugadorBean player) {
			// A recycled holder may still hold the bid rows of the player it showed before, so
			// those rows are removed first.
			playerViewHolder.offersContainer.removeAllViews();
			for(PujaBean offer : playerOffers.get(player)) {
				final View view = getView(player, offer);
				final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				view.setLayoutParams(params);
				playerViewHolder.offersContainer.addView(view);
			}
		}

		private View getView(final JugadorBean player, final PujaBean offer) {
			// Inflated without a parent, so addPlayerOffers sets the layout params before adding
			// the row.
			final View view = LayoutInflater.from(getActivity()).inflate(R.layout.player_offer_item, null);
			String teamName = offer.getEquipo().getNombre();
			// A bidding team whose name is null or "-" is labelled with the computer string.
			if (teamName == null || teamName.equalsIgnoreCase("-")) {
				teamName = getString(R.string.computer);
			}
			((TextView) view.findViewById(R.id.team_offering)).setText(teamName);
			((TextView) view.findViewById(R.id.team_offer)).setText(nf.format(offer.getValor()) + " €");
			((ImageView) view.findViewById(R.id.offer_remove)).setOnClickListener(new View.OnClickListener() {
				// Each button captures its own bid, so the reply handlers know which bid or which
				// player's bids to drop.
				@Override
				public void onClick(View v) {
					removeOffer(offer);
				}
			});
			((ImageView) view.findViewById(R.id.offer_accept)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					acceptOffer(offer);
				}
			});
			return view;
		}

		@Override
		public int getItemCount() {
			return players.size();
		}

		@Override
		public void onClick(View v) {

		}

	}

}
