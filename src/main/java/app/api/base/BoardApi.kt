/*
 * Builds NNG board calls from ApiFactory services, passing the NNG region name from the inherited
 * config. loadBoards returns a getBoards call when a_2.b().d(context) equals d_2.OK and a
 * getBoardList call otherwise. createWebViewCall builds the board-detail WebViewCall for one feed
 * id.
 */
package app.api.base

import android.app.Activity
import android.content.Context
import app.api.ApiCall
import app.api.service.nng.BoardApi as NngBoardApi
import app.api.service.nng.WebViewApi
import app.sdk.config.ServiceProvider
import com.navercorp.nng.android.core.api.entity.WebViewCall
import com.navercorp.nng.android.sdk.api.entity.community.Boards
import core.ApiFactory
import core.api.ApiOptions
import e.e.a.b.a_2
import e.e.a.b.e.d_2

class BoardApi: BaseApiConfig()
{
    fun loadBoards(context: Context): ApiCall<Boards>
    {
        // A new service instance is created on each call; nothing is cached here.
        val api = ApiFactory.factory.get().create(NngBoardApi.INSTANCE, ApiOptions.DEFAULT)

        // Calls getBoards when the sign-in state is OK, otherwise getBoardList. Both use the NNG
        // region name.
        return if (d_2.OK == a_2.b().d(context))
        {
            // Neither branch starts a request; the returned ApiCall runs only when the caller
            // enqueues it.
            api.getBoards(config.forProvider(ServiceProvider.NNG).regionName)
        } else
        {
            api.getBoardList(config.forProvider(ServiceProvider.NNG).regionName)
        }
    }

    //webview
    fun createWebViewCall(activity: Activity, feedId: Long): WebViewCall
    {
        return ApiFactory.factory.get().create(WebViewApi.INSTANCE, ApiOptions.DEFAULT).getBoardDetail(config.forProvider(ServiceProvider.NNG).regionName, feedId)
    }
}
