package obtedex.com.global.code;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Classe base di gestione della logica di controllo del comportamento in funzione del prodotto
 * 
 * 
 * Fornisce una interfaccia comune ai dati in arrivo dai server abbattendo cosi a monte le differenze che
 * possono insorgere a fronte di prodotti differenziati
 * 
 */
public class JSONESSEIParser {
	private Context context;
	private String strPackage;
	
	/**
	 * The package name is read once here so Detail can check it without touching the context
	 * again.
	 */
	public JSONESSEIParser(Context ct){
		context=ct;
		strPackage=context.getApplicationContext().getPackageName();
		Log.println(Log.ERROR, "RUSSUS", strPackage);
	}
	
	/**
	 * 
	 * @param target : la destinazione è un link di tipo web server arriva l'indirizzo di rete 
	 * @param tag : percorso nel JSON di risposta ("o~nome" per un campo, altrimenti "x~indice"), passi separati da "~~"
	 */
	public Object Detail(String target,String tag){
		Object retVal=null;
		// Detail returns null unless the application package matches this name, or when the task
		// throws or is interrupted.
		if(strPackage.equals("galvilix.obtedex.com.galvilix"))
		{	
			try {
				// get() waits for the background task, so the caller blocks until the request and
				// parsing finish.
				retVal= new RetrieveData().execute(new String[]{target,tag}).get();
				
			} catch (Exception e) {
			}
		}
		return retVal;
	}
	

	/******************************************************************************
	 * 
	 * Task Asincrono////
	 * 
	 ************************************************************************************/	
	private class RetrieveData extends AsyncTask<String, Integer, Object>{
		
		
		
		protected void onPostExecute(Object ll){
			super.onPostExecute(ll);
		}
		
		
		protected void onCancelled()  
		{  
			super.onCancelled();  			
		}		
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Object doInBackground(String... parms) {
			Object result=null;
			String tag="";
			// The path is optional; with no path the whole root object is returned.
			if (parms.length>1)
				tag=parms[1];
			
			
			HttpClient httpClient = new DefaultHttpClient();
			try {
			HttpContext localContext = new BasicHttpContext();
			HttpGet httpGet = new HttpGet(parms[0]);
			
						
			HttpResponse response = httpClient.execute(httpGet,localContext);

			/*
			 * Checking response
			 */
			StatusLine st=response.getStatusLine();
			int status_code=st.getStatusCode();
			// Any status other than 200 leaves the result null.
			if (status_code==200) {
				HttpEntity entity = response.getEntity();					
				String rawdata=EntityUtils.toString(entity);
				JSONObject json =new JSONObject(rawdata);
				result=json;
				if (tag.length()>0){
					// Each step's letter says whether it reads a field of an object or an element
					// of an array; the value it reaches may be of any kind.
					String []gr=tag.split("~~");
					for (int i = 0; i < gr.length; i++) {
						String []gri=gr[i].split("~");
						if (gri[0].equals("o")){
							result=((JSONObject) result).get(gri[1]);
						}								
						else{
							result=((JSONArray) result).get(Integer.parseInt(gri[1]));
						}
					}					
				}
			}									
			
			} catch (Exception e) 
			{				
				// A failed step or request gives null, never a value reached before it.
				result=null;
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			
			return result;			
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}		
			
	}	
	

}
