/*
 * Seeker that downloads the manifest named by the query and parses it with the phone-list parser.
 * rom_dev and branch have no effect on the request.
 */
package com.dalrotro.CWMinstaler.seeker;

import com.dalrotro.CWMinstaler.format.PhoneType;

import java.util.ArrayList;

public class RecoverySeeker extends GenericSeeker<PhoneType> {
    private static final String APP_SEARCH_PATH = "";
    
    /**
     * Null from the HTTP fetch becomes a null result instead of being parsed.
     */
    private ArrayList<PhoneType> retrievePhoneList(String query){
        String url = constructUrl(query);
        String response = httpRetriever.retrieve(url);
        if (response != null) {
            return xmlParser.parsePhoneResponse(response);
        } else {
            return null;
        }
    }
    
	@Override
	public String retrieveSearchMethodPath() {
		return APP_SEARCH_PATH;
	}

    @Override
    public ArrayList<PhoneType> find(String query, final String rom_dev, final String branch) {
        return retrievePhoneList(query);
    }
    
    @Override
    public ArrayList<PhoneType> find(String query, int maxResults, final String rom_dev, final String branch) {
        ArrayList<PhoneType> PhoneTypeList = retrievePhoneList(query);
        // Null stays null, and a parsed list is trimmed to its first maxResults entries.
        return PhoneTypeList == null ? null : retrieveFirstResults(PhoneTypeList, maxResults);
    }

}
