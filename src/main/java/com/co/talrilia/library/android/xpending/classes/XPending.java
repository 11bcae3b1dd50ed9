package com.co.talrilia.library.android.xpending.classes;

import com.co.talrilia.library.android.xasynchttp.utils.XHttpUtil;
import com.co.talrilia.library.android.xdatabase.annotations.DBColumn;
import com.co.talrilia.library.android.xdatabase.annotations.DBTable;
import com.co.talrilia.library.android.xdatabase.interfaces.DBObject;
import com.co.talrilia.library.android.xpending.utils.XPendingUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

/**POJO for pending records
 * 
 *
 */
@DBTable("pendings")
public class XPending implements DBObject{

	/**
	 * The key is the construction time in milliseconds, moved forward past the last key handed out
	 * when needed. It is final and has no setter, so every new instance, including one made by the
	 * no-arg constructor, gets its own value.
	 */
	@DBColumn(value = "indexP", isKey = true)
	private final long indexP = nextIndex();

	private static final AtomicLong LAST_INDEX = new AtomicLong();

	private static long nextIndex() {
		long now = System.currentTimeMillis();
		while (true) {
			long last = LAST_INDEX.get();
			long next = Math.max(now, last + 1);
			if (LAST_INDEX.compareAndSet(last, next))
				return next;
		}
	}
	
	@DBColumn("code")
	private String code;
	
	@DBColumn("description")
	private String description;
	
	@DBColumn("type")
	private int type;
	
	/**
	 * This copies indexP. Field initializers run in declaration order, so moving this above indexP
	 * would make it read 0.
	 */
	@DBColumn("date")
	private long date = indexP;
	
	@DBColumn("servlet")
	private String servlet;
	
	/**
	 * indexP as decimal text, so an index of 42 gives "42". It has the same order dependency on
	 * indexP as date.
	 */
	@DBColumn("hash")
	private final String hash = String.valueOf(indexP);
	
	/**
	 * Every new record starts in state 1.
	 */
	@DBColumn("state")
	private int state = XPendingUtils.PEND_NEW;
	
	@DBColumn("sendType")
	private String sendType = "HTTP";
	
	@DBColumn("sendMethod")
	private int sendMethod;
	
	@DBColumn("parameters")
	private String parameters;
	
	/**
	 * Stored as an object column. getType(String) supplies its generic type for deserialization.
	 */
	@DBColumn(value = "requestParams", isObject = true)
	private HashMap<String, String> requestParams;
	
	@DBColumn("data")
	private String data;
	
	@DBColumn("image")
	private String image;
	
	@DBColumn("contentType")
	private String contentType;
	
	@DBColumn("response")
	private String response;
	
	/**
	 * Compression is on unless turned off.
	 */
	@DBColumn("compress")
	private boolean compress = true;
	
	/**
	 * Constructor by default
	 */
	public XPending(){}
	
	
	/**Constructor to will be send a pending record
	 * 
	 * @param code
	 * @param description
	 * @param type
	 * @param servlet
	 * @param sendMethod
	 * @param parameters
	 */
	public XPending(String code, String description, int type, String servlet, int sendMethod, String parameters) {
		// Parameters are sent as one string. The request map and the image stay null.
		this(code, description, type, servlet, sendMethod, parameters, null, null);
	}
	
	/**Constructor to will be send a pending record
	 * 
	 * @param code
	 * @param description
	 * @param type
	 * @param servlet
	 * @param sendMethod
	 * @param requestParams
	 */
	public XPending(String code, String description, int type, String servlet, int sendMethod, HashMap<String, String> requestParams){
		// Parameters are sent as a key/value map. The string parameters and the image stay null.
		this(code, description, type, servlet, sendMethod, null, requestParams, null);
	}
	
	/**Constructor to will be send a pending record with an image (send method 3)
	 * 
	 * @param code
	 * @param description
	 * @param type
	 * @param servlet
	 * @param image
	 */
	public XPending(String code, String description, int type, String servlet, String image) {
		// The send method is fixed to 3 for image records. Both parameter forms stay null.
		this(code, description, type, servlet, XHttpUtil.HTTP_POST, null, null, image);
	}

	/**Constructor to will be send a pending record
	 * 
	 * @param code
	 * @param description
	 * @param type
	 * @param servlet
	 * @param sendMethod
	 * @param parameters
	 * @param requestParams
	 * @param image
	 */
	private XPending(String code, String description, int type, String servlet, int sendMethod, String parameters, HashMap<String, String> requestParams, String image) {
		this();
		this.code = code;
		this.description = description;
		this.type = type;
		this.servlet = servlet;
		this.sendMethod = sendMethod;
		this.parameters = parameters;
		this.requestParams = requestParams;
		this.image = image;
	}

	/**Get type of pending record
	 * 
	 * @return
	 */
	public int getType() {
		return type;
	}

	/**Set type of pending record
	 * 
	 * @param type
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**Get state of pending record (new, sent, error)
	 * 
	 * @return
	 */
	public int getState() {
		return state;
	}

	/**Set state of pending record
	 * 
	 * @param state
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**Get date of pending record
	 * 
	 * @return
	 */
	public long getDate() {
		return date;
	}

	/**Set date of pending record
	 * 
	 * @param date
	 */
	public void setDate(long date) {
		this.date = date;
	}

	/**Get parameters as str
	 * 
	 * @return
	 */
	public String getParameters() {
		return parameters;
	}

	/**Set parameters as string
	 * 
	 * @param parameters
	 */
	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	/**Get request parameters values as pairs (key->value)
	 * 
	 * @return
	 */
	public HashMap<String, String> getRequestParams() {
		return requestParams;
	}

	/**Set request parameter values
	 * 
	 * @param requestParams
	 */
	public void setRequestParams(HashMap<String, String> requestParams) {
		this.requestParams = requestParams;
	}

	/**Get response of sent pending record
	 * 
	 * @return
	 */
	public String getResponse() {
		return response;
	}

	/**Set response of sent pending record
	 * 
	 * @param response
	 */
	public void setResponse(String response) {
		this.response = response;
	}
	

	/**Get servlet's name
	 * 
	 * @return
	 */
	public String getServlet() {
		return servlet;
	}

	/**Define servlet's name
	 * 
	 * @param servlet
	 */
	public void setServlet(String servlet) {
		this.servlet = servlet;
	}

	/**Get type of send operation (SOAP, HTTP)
	 * 
	 * @return
	 */
	public String getSendType() {
		return sendType;
	}

	/**Define type of send operation (SOAP, HTTP)
	 * 
	 * @param sendType
	 */
	public void setSendType(String sendType) {
		this.sendType = sendType;
	}

	/**Get type of send method (GET, POST, IMAGE)
	 * 
	 * @return
	 */
	public int getSendMethod() {
		return sendMethod;
	}

	/**Define type of send method (GET, POST, IMAGE)
	 * 
	 * @param sendMethod
	 */
	public void setSendMethod(int sendMethod) {
		this.sendMethod = sendMethod;
	}
	
	/**Get data record as JSON format
	 * 
	 * @return
	 */
	public String getData() {
		return data;
	}
	
	/** Set data record as JSON format
	 * 
	 * @param data
	 */
	public void setData(String data) {
		this.data = data;
	}
	
	/** Get index to identify record (creation time)
	 * 
	 * @return
	 */
	public long getIndexP() {
		return indexP;
	}
	
	/**Get hash of the record (index as text)
	 * 
	 * @return
	 */
	public String getHash() {
		return hash;
	}

	/**Get a code to select record
	 * 
	 * @return
	 */
	public String getCode() {
		return code;
	}
	
	/**Set to select record
	 * 
	 * @param code
	 */
	public void setCode(String code) {
		this.code = code;
	}
	
	/**Get description of pending record
	 * 
	 * @return
	 */
	public String getDescription() {
		return description;
	}
	
	/**Set description for pending record
	 * 
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}
		
	/**Get image as string in base 64 format
	 * 
	 * @return
	 */
	public String getImage() {
		return image;
	}
	
	/**Set image as string in base 64 format
	 * 
	 * @param image
	 */
	public void setImage(String image) {
		this.image = image;
	}	
	

	
	/**Get the content-type for send request
	 * 
	 * @return
	 */
	public String getContentType() {
		return contentType;
	}
	
	/**Set a content-type for send request
	 * 
	 * @param contentType
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	
	/**Verify if the data may be compress
	 * 
	 * @return
	 */
	public boolean isCompress() {
		return compress;
	}
	
	/** Define if data may be compress
	 * 
	 * @param compress
	 */
	public void setCompress(boolean compress) {
		this.compress = compress;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// This folds the 64-bit index into an int the same way Long.hashCode does. It agrees with
		// equals because both use indexP only.
		result = prime * result + (int) (indexP ^ (indexP >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		XPending other = (XPending) obj;
		// Identity rests only on indexP. Two records with equal contents but different indexes are
		// not equal.
		if (indexP != other.indexP)
			return false;
		return true;
	}
	
	@Override
	public Type getType(String fieldName) {
		// Both spellings of the request map's field name are matched. Every other name returns
		// null, and a null fieldName throws NullPointerException.
		if (fieldName.equals("requestparams") || fieldName.equals("requestParams"))
			return new TypeToken<HashMap<String, String>>(){}.getType();
		else
			return null;
	}
	

}
