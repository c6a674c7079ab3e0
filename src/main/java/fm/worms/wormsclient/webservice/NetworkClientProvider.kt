/*
 * Holds one shared, reassignable ApiClient with an https base address built from Constant.URL.
 */
package fm.worms.wormsclient.webservice

import fm.worms.wormsclient.util.Constant

object NetworkClientProvider {

    var networkClient: ApiClient = ApiClient("https://" + Constant.URL + "-back.fieldservice.example/")

}
