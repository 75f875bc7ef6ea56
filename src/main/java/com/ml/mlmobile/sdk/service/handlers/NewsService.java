package com.ml.mlmobile.sdk.service.handlers;

import android.content.Context;
import android.os.AsyncTask;

import com.ml.mlmobile.sdk.ManagerligaSDK;
import com.ml.mlmobile.sdk.base.ManagerligaException;
import com.ml.mlmobile.sdk.model.deporte.NoticiaBean;
import com.ml.mlmobile.sdk.network.NetworkUtils;
import com.ml.mlmobile.sdk.network.NewsNetworkHandler;
import com.ml.mlmobile.sdk.persistence.deporte.NoticiaBeanDAO;
import com.ml.mlmobile.sdk.service.BaseServiceAsyncTask;
import com.ml.mlmobile.sdk.service.JSONMapper;
import com.ml.mlmobile.sdk.service.ServiceResponseListener;

import java.util.List;

/**
 * Este servicio recupera y almacena las noticias de una comunidad determinada.</br> 
 * <b>Cache</b>:<br>
 * En cada página de noticias si no han expirado se recuperan desde cache.
 */
public class NewsService {

	/**
	 * Retrieves a page of news for a given community.
	 * This call uses cache through the {@link NoticiaBeanDAO} methods. Hence if the
	 * elements are cached and have not expired, 
	 * the listener will return the cached value without a network call.
	 * 
	 * @param Context c
	 * @param comunidadId
	 * @param numPagina
	 * @param listener - Will return NoticiaBean collection
	 * @return String serviceId
	 */
	
	public String getNews(final Context c, final String comunidadId , final Long numPagina, ServiceResponseListener<List<NoticiaBean>> listener){

		//Creamos una tarea asíncrona con listener de respuesta
		BaseServiceAsyncTask<List<NoticiaBean>> serviceAsyncTask = new BaseServiceAsyncTask<List<NoticiaBean>>(c,listener){
			// Runs on AsyncTask.THREAD_POOL_EXECUTOR, so requests for different pages can run at
			// the same time.
			@Override
			protected Object doInBackground(Void... params) {
				Object response;
				try{

					NoticiaBeanDAO dao = new NoticiaBeanDAO();
					// Rows are keyed by community and page. Page 3 is looked up as "3", and a null
					// numPagina as "null".
					List<NoticiaBean> noticiaBeanList = dao.findByComunidad(comunidadId, String.valueOf(numPagina));

					//Si la respuesta ya existe en la base de datos y no ha expirado, devolvemos el objeto de base de datos.
					if (noticiaBeanList == null || noticiaBeanList.size() == 0 || dao.hasExpired(noticiaBeanList)){

						if (noticiaBeanList != null)
							dao.deleteAll(noticiaBeanList);

						//Control de conectividad. Si no hay conectividad, devolvemos una excepcion.
						if (!NetworkUtils.isNetworkAvailable(c))
							response =  new ManagerligaException(ManagerligaException.INTERNET_UNAVAILABLE,"");

						else{

							//Obtenemos el token y llamamos al servicio correspondiente
							String token = ManagerligaSDK.getInstance().getAuthHandler().getToken(c);
							// numPagina is passed to the network call as the Long itself, not as
							// the string key used for the cache.
							String json = NewsNetworkHandler.getNews(token, comunidadId, numPagina);

							//Convertimos la respuesta del servidor que viene en formato JSON a objetos Java.
							noticiaBeanList = JSONMapper.createAndValidateCollection(json, NoticiaBean.class);
							// Stored under the same community and page pair as the lookup, so each
							// page expires and refreshes on its own.
							dao.saveAll(noticiaBeanList, comunidadId, String.valueOf(numPagina));

							response = noticiaBeanList;
						}
					}
					else 
						//Devolvemos las noticias de base de datos
						response = noticiaBeanList;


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
	 * Posts a news to a given community.
	 * 
	 * @param Context c
	 * @param noticiaBean
	 * @param listener - Will return "OK" or "KO" in onRequestCompleted
	 * @return String serviceId
	 */
	public String postNews(final Context c, final NoticiaBean noticiaBean, ServiceResponseListener<String> listener){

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

						String servicioResponse = NewsNetworkHandler.postNews(token, noticiaBean);

						// Unlike MarketService, the server text is not passed on. Anything but
						// "OK" (in any case) becomes "KO", still through onRequestCompleted. A
						// null reply ends as a code 0 error.
						if (servicioResponse.equalsIgnoreCase("OK")){
							NoticiaBeanDAO dao = new NoticiaBeanDAO();
							// Once the server accepts the news, the community's cached pages are
							// dropped, so the next read lists it from the server.
							dao.deleteAll(dao.findByComunidad(String.valueOf(noticiaBean.getComunidad().getId()), "%"));
							response = "OK";
						}
						else 
							response = "KO";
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
