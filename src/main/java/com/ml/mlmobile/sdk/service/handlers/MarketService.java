package com.ml.mlmobile.sdk.service.handlers;

import android.content.Context;
import android.os.AsyncTask;

import com.ml.mlmobile.sdk.ManagerligaSDK;
import com.ml.mlmobile.sdk.base.ManagerligaException;
import com.ml.mlmobile.sdk.model.deporte.EconomiaEstadoBean;
import com.ml.mlmobile.sdk.model.deporte.MercadoDto;
import com.ml.mlmobile.sdk.model.deporte.MercadoFichajesDto;
import com.ml.mlmobile.sdk.model.deporte.PujaBean;
import com.ml.mlmobile.sdk.model.deporte.VenderJugadoresDto;
import com.ml.mlmobile.sdk.network.MarketNetworkHandler;
import com.ml.mlmobile.sdk.network.NetworkUtils;
import com.ml.mlmobile.sdk.persistence.deporte.EconomiaEstadoBeanDAO;
import com.ml.mlmobile.sdk.persistence.deporte.MercadoFichajesDtoDAO;
import com.ml.mlmobile.sdk.persistence.deporte.NoticiaBeanDAO;
import com.ml.mlmobile.sdk.persistence.deporte.PujaBeanDAO;
import com.ml.mlmobile.sdk.persistence.deporte.VenderJugadoresDtoDAO;
import com.ml.mlmobile.sdk.service.BaseServiceAsyncTask;
import com.ml.mlmobile.sdk.service.JSONMapper;
import com.ml.mlmobile.sdk.service.ServiceResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Este servicio almacena y recupera oferta y demanda de jugadores en el mercado.</br>
 * <b>Cache</b>:<br>
 * Los datos recuperados del servidor se cachean en base de datos y se devuelven desde cache
 * mientras no hayan expirado.
 */
public class MarketService {
	
	/**
	 * Retrieves the community players recommended by the server to be set for sale.
	 * This call uses cache through the {@link VenderJugadoresDtoDAO} methods. Hence if the
	 * elements are cached and have not expired, 
	 * the listener will return the cached value without a network call.
	 * 
	 * @param Context c
	 * @param communityId
	 * @param ServiceResponseListener<VenderJugadoresDto> listener - Will return VenderJugadoresDto
	 * @return String serviceId
	 */
	public String getPlayersForMarket(final Context c, final long communityId, ServiceResponseListener<VenderJugadoresDto> listener){

		//Creamos una tarea asíncrona con listener de respuesta
		BaseServiceAsyncTask<VenderJugadoresDto> serviceAsyncTask = new BaseServiceAsyncTask<VenderJugadoresDto>(c,listener){
			// Runs on AsyncTask.THREAD_POOL_EXECUTOR, so calls for the same community can overlap.
			// Two cache misses at the same moment both fetch and both save.
			@Override
			protected Object doInBackground(Void... params) {
				Object response;
				try{

					VenderJugadoresDtoDAO dao = new VenderJugadoresDtoDAO();
					// The cache row is keyed by the community id as a string, so 42 is looked up
					// as "42". The save below uses the same key.
					VenderJugadoresDto venderJugadoresDto = dao.findBySearchCommunity(String.valueOf(communityId));

					//Si la respuesta ya existe en la base de datos y no ha expirado, devolvemos el objeto de base de datos.
					if (venderJugadoresDto== null || dao.hasExpired(venderJugadoresDto)){
						
						// The expired entry is removed before the connectivity check. If the
						// device is offline, the caller gets error code 2, and the next call finds
						// no cached entry either.
						if (venderJugadoresDto != null)
							dao.delete(venderJugadoresDto);
						
						//Control de conectividad. Si no hay conectividad, devolvemos una excepcion.
						if (!NetworkUtils.isNetworkAvailable(c))
							response =  new ManagerligaException(ManagerligaException.INTERNET_UNAVAILABLE,"");

						else{

							//Obtenemos el token y llamamos al servicio correspondiente
							String token = ManagerligaSDK.getInstance().getAuthHandler().getToken(c);
							String json = MarketNetworkHandler.getPlayersForMarket(token, communityId);

							//Convertimos la respuesta del servidor que viene en formato JSON a objetos Java.
							venderJugadoresDto = JSONMapper.createAndValidateObject(json, VenderJugadoresDto.class);
							
							// The save happens before the result is handed back. If the save
							// throws, the fetched object is dropped and the listener gets a code 0
							// error instead.
							dao.save(venderJugadoresDto, String.valueOf(communityId));

							response = venderJugadoresDto;
						}
					}
					else 
						//Devolvemos los jugadores de base de datos
						response = venderJugadoresDto;

				} catch (ManagerligaException e) {
					// A ManagerligaException is passed through as it is, so its own code (2 for no
					// connectivity here) reaches onRequestError unchanged.
					response = e;
				}catch (Exception e) {
					// Any other failure is wrapped with code 0 and the text "class name -
					// message". An exception without a message gives, for example,
					// "java.lang.NullPointerException - null".
					response =  new ManagerligaException(ManagerligaException.UNKNOWN,  e.getClass().getName() + " - " +  e.getMessage());
				}

				//Devuelve el objeto java a ser retornado por el callback onRequestCompleted.
				//Si este es de tipo ManagerligaException, este sera lanzado en el calback onRequestError
				return response;
			}
		};

		//Ejecutamos el servicio
		serviceAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		//Retornamos el id del servicio.
		return serviceAsyncTask.getId();

	}

	/**
	 * Puts the community players set or added by the player for sale.
	 * 
	 * @param Context c
	 * @param communityId
	 * @param venderJugadoresDto
	 * @param listener - Will return the server response string in onRequestCompleted
	 * @return String serviceId
	 */
	public String putPlayersOnMarket(final Context c, final long communityId, final VenderJugadoresDto venderJugadoresDto, ServiceResponseListener<String> listener){
		
		//Creamos una tarea asíncrona con listener de respuesta
		BaseServiceAsyncTask<String> serviceAsyncTask = new BaseServiceAsyncTask<String>(c,listener){
			// This write reads no cache. Every call needs connectivity and otherwise fails with
			// code 2.
			@Override
			protected Object doInBackground(Void... params) {
				Object response;
				try{
					
					//Control de conectividad. Si no hay conectividad, devolvemos una excepcion.
					if (!NetworkUtils.isNetworkAvailable(c))
						response =  new ManagerligaException(ManagerligaException.INTERNET_UNAVAILABLE,"");
					
					else{
	
						//Obtenemos el token y llamamos al servicio correspondiente
						String token = ManagerligaSDK.getInstance().getAuthHandler().getToken(c);

						//Enviamos los jugadores al servidor
						String servicioResponse = MarketNetworkHandler.putPlayersOnMarket(token, communityId, venderJugadoresDto);
						// The server text becomes the result whatever it says. A reply other than
						// "OK" still arrives through onRequestCompleted, not as an error.
						response = servicioResponse;
						
						// Only "OK", in any letter case, clears the caches. A null reply throws
						// here and is reported as a code 0 error.
						if (servicioResponse.equalsIgnoreCase("OK")){
							//Reseteamos las caches que contengan jugadores del mercado
							new VenderJugadoresDtoDAO().clearTable();
							// clearTable empties the whole table, so cached data of every
							// community is dropped, not only that of communityId. If a clear
							// throws, the "OK" already set is replaced by a code 0 error.
							new MercadoFichajesDtoDAO().clearTable();
							// A withdrawn player's offers are dropped by the server too.
							new PujaBeanDAO().clearTable();
						}
						
					}
				} catch (ManagerligaException e) {
					response = e;
				}catch (Exception e) {
					response =  new ManagerligaException(ManagerligaException.UNKNOWN,  e.getClass().getName() + " - " +  e.getMessage());
				}

				//Devuelve el objeto java a ser retornado por el callback onRequestCompleted.
				//Si este es de tipo ManagerligaException, este sera lanzado en el calback onRequestError
				return response;
			}
		};

		//Ejecutamos el servicio
		serviceAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		//Retornamos el id del servicio.
		return serviceAsyncTask.getId();

	}


	/**
	 * Posts the player offers / market.
	 * 
	 * @param Context c
	 * @param communityId
	 * @param mercadoFichajesDto
	 * @param listener - Will return the server response string in onRequestCompleted
	 * @return String serviceId
	 */
	public String postBids(final Context c, final long communityId, final ArrayList<MercadoFichajesDto> mercadoFichajesDto, ServiceResponseListener<String> listener){
	
		//Creamos una tarea asíncrona con listener de respuesta
				BaseServiceAsyncTask<String> serviceAsyncTask = new BaseServiceAsyncTask<String>(c, listener){
					// Like the other writes, this reads no cache and fails with code 2 when there
					// is no connectivity.
					@Override
					protected Object doInBackground(Void... params) {
						Object response;
						try{
							
							//Control de conectividad. Si no hay conectividad, devolvemos una excepcion.
							if (!NetworkUtils.isNetworkAvailable(c))
								response =  new ManagerligaException(ManagerligaException.INTERNET_UNAVAILABLE,"");
							else{
			
								//Obtenemos el token y llamamos al servicio correspondiente
								String token = ManagerligaSDK.getInstance().getAuthHandler().getToken(c);
								
								// The bid list is wrapped in a MercadoDto before sending. No check
								// is made here for a null or empty list.
								MercadoDto mercadoFuturoForm = new MercadoDto();
								mercadoFuturoForm.setMercado(mercadoFichajesDto);
								
								//Enviamos las pujas al servidor
								String servicioResponse = MarketNetworkHandler.postBids(token, communityId, mercadoFuturoForm );
								// Same reply rule as putPlayersOnMarket: any text is the result,
								// and only "OK" in any case clears the caches.
								response = servicioResponse;
								if (servicioResponse.equalsIgnoreCase("OK")){
									
									//Reseteamos las caches de datos de usuario que hayan sufrido modificaciones
									new MercadoFichajesDtoDAO().clearTable();
									new PujaBeanDAO().clearTable();
									// The economy cache is emptied for all communities, so the
									// next getEconomyStatus call goes to the network.
									new EconomiaEstadoBeanDAO().clearTable();
								}
							}
						} catch (ManagerligaException e) {
							response = e;
						}catch (Exception e) {
							response =  new ManagerligaException(ManagerligaException.UNKNOWN,  e.getClass().getName() + " - " +  e.getMessage());
						}
		
						//Devuelve el objeto java a ser retornado por el callback onRequestCompleted.
						//Si este es de tipo ManagerligaException, este sera lanzado en el calback onRequestError
						return response;
					}
				};
		
				//Ejecutamos el servicio
				serviceAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
				//Retornamos el id del servicio.
				return serviceAsyncTask.getId();
			}

	/**
	 * Gets community market.
	 * This call uses cache through the MercadoFichajesDtoDAO methods. Hence if the elements
	 * are cached and they have not expired
	 * the listener will return the cached value without a network call.
	 * @param Context c
	 * @param communityId 
	 * @param listener - Will return MercadoFichajesDto collection
	 * @return String serviceId
	 */
	public String getMarket(final Context c, final long communityId, ServiceResponseListener<List<MercadoFichajesDto>> listener){
	
		//Creamos una tarea asíncrona con listener de respuesta
		BaseServiceAsyncTask<List<MercadoFichajesDto>> serviceAsyncTask = new BaseServiceAsyncTask<List<MercadoFichajesDto>>(c,listener){
			@Override
			protected Object doInBackground(Void... params) {
				Object response;
				try{
					
					MercadoFichajesDtoDAO dao = new MercadoFichajesDtoDAO();
					// The cache is looked up by the community id as a string, the same key saveAll
					// uses below.
					List<MercadoFichajesDto> mercadoFuturoBeanList = dao.findByCommunity(String.valueOf(communityId));
	
					//Si la respuesta ya existe en la base de datos y no ha expirado, devolvemos el objeto de base de datos.
					if (mercadoFuturoBeanList == null || mercadoFuturoBeanList.size() == 0 || dao.hasExpired(mercadoFuturoBeanList)){
						
						// This is also reached with an empty list whenever the lookup returned
						// one.
						if (mercadoFuturoBeanList != null)
							dao.deleteAll(mercadoFuturoBeanList);
						
						//Control de conectividad. Si no hay conectividad, devolvemos una excepcion.
						if (!NetworkUtils.isNetworkAvailable(c))
							response =  new ManagerligaException(ManagerligaException.INTERNET_UNAVAILABLE,"");
	
						else{
	
							//Obtenemos el token y llamamos al servicio correspondiente
							String token = ManagerligaSDK.getInstance().getAuthHandler().getToken(c);
							String json = MarketNetworkHandler.getMarket(token, communityId);
	
							//Convertimos la respuesta del servidor que viene en formato JSON a objetos Java.
							mercadoFuturoBeanList = JSONMapper.createAndValidateCollection(json, MercadoFichajesDto.class);
							
							// The whole fetched list is stored under the community key. An empty
							// reply is stored too, but the check above never serves it from cache.
							dao.saveAll(mercadoFuturoBeanList, String.valueOf(communityId));

							response = mercadoFuturoBeanList;
						}
					}
					else 
						//Devolvemos los jugadores de base de datos
						response = mercadoFuturoBeanList;
					
				} catch (ManagerligaException e) {
					response = e;
				}catch (Exception e) {
					// Parsing failures other than ManagerligaException end up here as code 0
					// errors, and nothing is saved.
					response =  new ManagerligaException(ManagerligaException.UNKNOWN,  e.getClass().getName() + " - " +  e.getMessage());
				}

				//Devuelve el objeto java a ser retornado por el callback onRequestCompleted.
				//Si este es de tipo ManagerligaException, este sera lanzado en el calback onRequestError
				return response;
			}
		};
	
		//Ejecutamos el servicio
		serviceAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	
		//Retornamos el id del servicio.
		return serviceAsyncTask.getId();
	}
	
	
	/**
	 * Retrieves the current community economy status.
	 * This call uses cache through the {@link EconomiaEstadoBeanDAO} methods. Hence if the
	 * elements are cached and have not expired, 
	 * the listener will return the cached value without a network call.
	 * 
	 * @param Context c
	 * @param communityId
	 * @param listener - Will return EconomiaEstadoBean
	 * @return String serviceId
	 */
	public String getEconomyStatus(final Context c, final long communityId, ServiceResponseListener<EconomiaEstadoBean> listener){
		
		//Creamos una tarea asíncrona con listener de respuesta
		BaseServiceAsyncTask<EconomiaEstadoBean> serviceAsyncTask = new BaseServiceAsyncTask<EconomiaEstadoBean>(c, listener){
			@Override
			protected Object doInBackground(Void... params) {
				Object response;
				try{
					
					EconomiaEstadoBeanDAO dao = new EconomiaEstadoBeanDAO();
					// The economy status is kept as a list per community, although each fetch
					// saves a single bean.
					List<EconomiaEstadoBean> estadoEquipoList = dao.findByCommunity(String.valueOf(communityId));

					//Si la respuesta ya existe en la base de datos y no ha expirado, devolvemos el objeto de base de datos.
					if (estadoEquipoList == null || estadoEquipoList.size() == 0 || dao.hasExpired(estadoEquipoList)){

						// Old rows for the community are removed first. After the save below, a
						// later cache hit normally reads the bean stored by this call through
						// get(0).
						if (estadoEquipoList != null)
							dao.deleteAll(estadoEquipoList);

						//Control de conectividad. Si no hay conectividad, devolvemos una excepcion.
						if (!NetworkUtils.isNetworkAvailable(c))
							response =  new ManagerligaException(ManagerligaException.INTERNET_UNAVAILABLE,"");

						else{

							//Obtenemos el token y llamamos al servicio correspondiente
							String token = ManagerligaSDK.getInstance().getAuthHandler().getToken(c);
							String json = MarketNetworkHandler.getEconomyStatus(token, communityId);

							//Convertimos la respuesta del servidor que viene en formato JSON a objetos Java.
							EconomiaEstadoBean estadoEquipo = JSONMapper.createAndValidateObject(json, EconomiaEstadoBean.class);
							// The response is set before the save. If the save throws, the catch
							// below still replaces it with a code 0 error.
							response = estadoEquipo;
							
							dao.save(estadoEquipo, String.valueOf(communityId));
						}
					}
					else 
						//Devolvemos el primer elemento ya que no debería haber más
						response = estadoEquipoList.get(0);

				} catch (ManagerligaException e) {
					response = e;
				}catch (Exception e) {
					response =  new ManagerligaException(ManagerligaException.UNKNOWN,  e.getClass().getName() + " - " +  e.getMessage());
				}

				//Devuelve el objeto java a ser retornado por el callback onRequestCompleted.
				//Si este es de tipo ManagerligaException, este sera lanzado en el calback onRequestError
				return response;
			}
		};
		
		//Ejecutamos el servicio
		serviceAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		//Retornamos el id del servicio.
		return serviceAsyncTask.getId();
		
	}

	
	/**
	 * Retrieves the active bids a community has made for the different players.
	 * This call uses cache through the {@link PujaBeanDAO} methods. Hence if the
	 * elements are cached and have not expired, 
	 * the listener will return the cached value without a network call.
	 *  
	 * @param Context c
	 * @param communityId
	 * @param listener - Will return PujaBean collection
	 * @return String serviceId
	 */
	public String getActiveBids(final Context c, final long communityId, ServiceResponseListener<List<PujaBean>> listener){
		
		//Creamos una tarea asíncrona con listener de respuesta
		BaseServiceAsyncTask<List<PujaBean>> serviceAsyncTask = new BaseServiceAsyncTask<List<PujaBean>>(c,listener){
			@Override
			protected Object doInBackground(Void... params) {
				Object response;
				try{
					
					PujaBeanDAO dao = new PujaBeanDAO();
					// Bids are looked up under "activebids" plus the community id, apart from the
					// offers getOffers keeps in the same table under the bare id. An empty list counts
					// as a miss, so a community with no active bids is fetched every time.
					List<PujaBean> pujaBeanList = dao.findByCommunity("activebids" + communityId);
					
					//Si la respuesta ya existe en la base de datos y no ha expirado, devolvemos el objeto de base de datos.
					if (pujaBeanList == null || pujaBeanList.size() == 0 || dao.hasExpired(pujaBeanList)){
						
						if (pujaBeanList != null)
							dao.deleteAll(pujaBeanList);
						
						//Control de conectividad. Si no hay conectividad, devolvemos una excepcion.
						if (!NetworkUtils.isNetworkAvailable(c))
							response =  new ManagerligaException(ManagerligaException.INTERNET_UNAVAILABLE,"");
	
						else{
							//Obtenemos el token y llamamos al servicio correspondiente
							String token = ManagerligaSDK.getInstance().getAuthHandler().getToken(c);
							String json = MarketNetworkHandler.getActiveBids(token, communityId);
							
							//Convertimos la respuesta del servidor que viene en formato JSON a objetos Java.
							pujaBeanList = JSONMapper.createAndValidateCollection(json, PujaBean.class);
							// Saved under the same key that findByCommunity reads above.
							dao.saveAll(pujaBeanList, "activebids" + communityId);
							
							response = pujaBeanList;
						}
					}
					else 
						//Devolvemos las pujas de base de datos
						response = pujaBeanList;

				} catch (ManagerligaException e) {
					response = e;
				}catch (Exception e) {
					response =  new ManagerligaException(ManagerligaException.UNKNOWN,  e.getClass().getName() + " - " +  e.getMessage());
				}

				//Devuelve el objeto java a ser retornado por el callback onRequestCompleted.
				//Si este es de tipo ManagerligaException, este sera lanzado en el calback onRequestError
				return response;
			}
		};
	
		//Ejecutamos el servicio
		serviceAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	
		//Retornamos el id del servicio.
		return serviceAsyncTask.getId();
	}

	/**
	 * Retrieves the bids players from other teams have made to the community.
	 * This call uses cache through the {@link PujaBeanDAO} methods. Hence if the
	 * elements are cached and have not expired, 
	 * the listener will return the cached value without a network call.
	 * 
	 * @param Context c
	 * @param communityId
	 * @param listener - Will return PujaBean collection
	 * @return String serviceId
	 */
	public String getOffers(final Context c, final long communityId, ServiceResponseListener<List<PujaBean>> listener){
	
		//Creamos una tarea asíncrona con listener de respuesta
		BaseServiceAsyncTask<List<PujaBean>> serviceAsyncTask = new BaseServiceAsyncTask<List<PujaBean>>(c, listener){
			@Override
			protected Object doInBackground(Void... params) {
				Object response;
				try{
					
					PujaBeanDAO dao = new PujaBeanDAO();
					// Cached offers are read by the community id as a string. An empty list counts
					// as a miss and triggers a fetch.
					List<PujaBean> pujaBeanList = dao.findByCommunity(String.valueOf(communityId));
					
					//Si la respuesta ya existe en la base de datos y no ha expirado, devolvemos el objeto de base de datos.
					if (pujaBeanList == null || pujaBeanList.size() == 0 || dao.hasExpired(pujaBeanList)){
						
						if (pujaBeanList != null)
							dao.deleteAll(pujaBeanList);
						
						//Control de conectividad. Si no hay conectividad, devolvemos una excepcion.
						if (!NetworkUtils.isNetworkAvailable(c))
							response =  new ManagerligaException(ManagerligaException.INTERNET_UNAVAILABLE,"");
	
						else{
							//Obtenemos el token y llamamos al servicio correspondiente
							String token = ManagerligaSDK.getInstance().getAuthHandler().getToken(c);
							String json = MarketNetworkHandler.getOffers(token, communityId);
							
							//Convertimos la respuesta del servidor que viene en formato JSON a objetos Java.
							pujaBeanList = JSONMapper.createAndValidateCollection(json, PujaBean.class);
							// Saved under the same community key that findByCommunity reads above.
							dao.saveAll(pujaBeanList, String.valueOf(communityId));

							response = pujaBeanList;
						}
					}
					else 
						//Devolvemos las ofertas de base de datos
						response = pujaBeanList;


				} catch (ManagerligaException e) {
					response = e;
				}catch (Exception e) {
					response =  new ManagerligaException(ManagerligaException.UNKNOWN,  e.getClass().getName() + " - " +  e.getMessage());
				}

				//Devuelve el objeto java a ser retornado por el callback onRequestCompleted.
				//Si este es de tipo ManagerligaException, este sera lanzado en el calback onRequestError
				return response;
			}
		};
	
		//Ejecutamos el servicio
		serviceAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	
		//Retornamos el id del servicio.
		return serviceAsyncTask.getId();
	}
	
	
	/**
	 * Posts acceptance for bid offers during market.
	 * 
	 * @param Context c
	 * @param communityId
	 * @param pujaBean
	 * @param listener - Will return the server response string in onRequestCompleted
	 * @return String serviceId
	 */
	public String postAcceptOffers(final Context c, final long communityId, final PujaBean pujaBean, ServiceResponseListener<String> listener){
		
		//Creamos una tarea asíncrona con listener de respuesta
		BaseServiceAsyncTask<String> serviceAsyncTask = new BaseServiceAsyncTask<String>(c, listener){
			@Override
			protected Object doInBackground(Void... params) {
				Object response;
				try{
					
					//Control de conectividad. Si no hay conectividad, devolvemos una excepcion.
					if (!NetworkUtils.isNetworkAvailable(c))
						response =  new ManagerligaException(ManagerligaException.INTERNET_UNAVAILABLE,"");

					else{

						//Obtenemos el token y llamamos al servicio correspondiente
						String token = ManagerligaSDK.getInstance().getAuthHandler().getToken(c);

						//Enviamos la aceptación de la oferta al servidor
						String servicioResponse = MarketNetworkHandler.postAcceptOffers(token, communityId, pujaBean);
						response = servicioResponse;
						
						// Local changes happen only after the server accepts. On any other reply,
						// the bid stays in the local cache.
						if (servicioResponse.equalsIgnoreCase("OK")){
							
							PujaBeanDAO dao = new PujaBeanDAO();
							// The server drops every offer on the sold player: the bid cache is
							// emptied at once, so a cached list does not keep showing them until it
							// expires.
							dao.clearTable();
							// The player leaves the seller's squad and the market.
							new VenderJugadoresDtoDAO().clearTable();
							new MercadoFichajesDtoDAO().clearTable();
							
							//Reseteamos las caches de economía y noticias
							new EconomiaEstadoBeanDAO().clearTable();
							// Economy and news caches are emptied for every community, so both are
							// fetched again on their next request.
							new NoticiaBeanDAO().clearTable();
						}
					}
				} catch (ManagerligaException e) {
					response = e;
				}catch (Exception e) {
					response =  new ManagerligaException(ManagerligaException.UNKNOWN,  e.getClass().getName() + " - " +  e.getMessage());
				}

				//Devuelve el objeto java a ser retornado por el callback onRequestCompleted.
				//Si este es de tipo ManagerligaException, este sera lanzado en el calback onRequestError
				return response;
			}
		};
		
		//Ejecutamos el servicio
		serviceAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		//Retornamos el id del servicio.
		return serviceAsyncTask.getId();
		
	}
	
	
	/**
	 * Posts rejection for bids offers during market.
	 * @param Context c
	 * @param communityId
	 * @param pujaBean
	 * @param listener - Will return the server response string in onRequestCompleted
	 * @return String serviceId
	 */
	public String postRemoveOffers(final Context c, final long communityId, final PujaBean pujaBean, ServiceResponseListener<String> listener){
		
		//Creamos una tarea asíncrona con listener de respuesta
		BaseServiceAsyncTask<String> serviceAsyncTask = new BaseServiceAsyncTask<String>(c,listener){
			@Override
			protected Object doInBackground(Void... params) {
				Object response;
				try{
					
					//Control de conectividad. Si no hay conectividad, devolvemos una excepcion.
					if (!NetworkUtils.isNetworkAvailable(c))
						response =  new ManagerligaException(ManagerligaException.INTERNET_UNAVAILABLE,"");

					else{

						//Obtenemos el token y llamamos al servicio correspondiente
						String token = ManagerligaSDK.getInstance().getAuthHandler().getToken(c);

						//Enviamos el rechazo de la oferta al servidor
						String servicioResponse = MarketNetworkHandler.postRemoveOffers(token, communityId, pujaBean);
						response = servicioResponse;
						
						// Only an "OK" reply, in any case, touches the local cache. A null reply
						// is reported as a code 0 error.
						if (servicioResponse.equalsIgnoreCase("OK")){
							PujaBeanDAO dao = new PujaBeanDAO();
							// A rejection only drops the local copy of the bid. Unlike
							// postAcceptOffers, the economy and news caches are left as they are.
							dao.delete(pujaBean);								
						}
					}
				} catch (ManagerligaException e) {
					response = e;
				}catch (Exception e) {
					response =  new ManagerligaException(ManagerligaException.UNKNOWN,  e.getClass().getName() + " - " +  e.getMessage());
				}

				//Devuelve el objeto java a ser retornado por el callback onRequestCompleted.
				//Si este es de tipo ManagerligaException, este sera lanzado en el calback onRequestError
				return response;
			}
		};
		
		//Ejecutamos el servicio
		serviceAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		//Retornamos el id del servicio.
		return serviceAsyncTask.getId();
	}
	
	
	
}
