/*
 * Base class for seekers that download an XML manifest over HTTP and turn it into a list of E. It
 * builds the manifest URL from a base, a fixed path, a branch chosen by the testing flag and the
 * query name, and it offers truncation of a result list. Subclasses supply find and the search
 * path using the shared httpgetter and XmlParser.
 */
package com.dalrotro.CWMinstaler.seeker;

import android.util.Log;

import com.dalrotro.CWMinstaler.getter.httpgetter;
import com.dalrotro.CWMinstaler.parser.XmlParser;

import java.util.ArrayList;

public abstract class GenericSeeker<E>{
    /**
     * Read once when the class loads, so the system property must be set before then.
     */
    protected static final String BASE_URL = System.getProperty("manifest.base.url", "https://raw.github.com/");
    protected static final String XML_FORMAT = "/x_parts_manifest/"; 
    protected static final String EXT = ".xml";
    public Boolean testing = false;
    
    protected httpgetter httpRetriever = new httpgetter();
    
    protected XmlParser xmlParser = new XmlParser();
    
    /**
     * For query "phones" with testing false, the result is the base URL, a fixed owner segment,
     * then "/x_parts_manifest/master/phones.xml".
     */
    protected String constructUrl(String query) {
        StringBuffer sb = new StringBuffer();
        sb.append(BASE_URL);
        sb.append("exampleDev");
        sb.append(XML_FORMAT);
        // testing is a Boolean, so a null value would throw NullPointerException on unboxing.
        if (testing == false) {
        	sb.append("master");
        } else {
        	sb.append("testing");
        }
        sb.append("/");
        sb.append(query);
        sb.append(EXT);
        Log.d("xParts", "html to get = "+sb);
        return sb.toString();
    }

    abstract public String retrieveSearchMethodPath();
    
    abstract public ArrayList<E> find(String query, int maxResults, String rom_dev, String branch);
    
    abstract public ArrayList<E> find(String query, String rom_dev, String branch);
    
    /**
     * Copies up to maxResults leading items, so a list of 5 with maxResults 3 gives items 0 to 2.
     * A zero or negative maxResults gives an empty list, and the list must not be null.
     */
    public ArrayList<E> retrieveFirstResults(ArrayList<E> list, int maxResults) {
        ArrayList<E> newList = new ArrayList<E>();
        
        int count = Math.min(list.size(), maxResults);
        for (int i=0; i < count; i++) {
            newList.add(list.get(i));
        }
        
        return newList;
    }
}
