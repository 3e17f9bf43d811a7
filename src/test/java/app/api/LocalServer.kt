package app.api

import core.ApiFactory
import core.api.PhaseConfig
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate

/**
 * Starts a MockWebServer on localhost over HTTPS, points the given environments at it for the
 * current phase and sets ApiFactory.factory to a factory whose client trusts its certificate.
 */
object LocalServer {
    fun start(vararg environments: ServerEnvironment): MockWebServer {
        val certificate = HeldCertificate.Builder().addSubjectAlternativeName("localhost").build()
        val serverCertificates = HandshakeCertificates.Builder().heldCertificate(certificate).build()
        val clientCertificates = HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate).build()
        val server = MockWebServer()
        server.useHttps(serverCertificates.sslSocketFactory(), false)
        server.start()
        environments.forEach { it.hostsByPhase[PhaseConfig.phase] = "localhost:${server.port}" }
        val client = OkHttpClient.Builder()
            .sslSocketFactory(clientCertificates.sslSocketFactory(), clientCertificates.trustManager)
            .build()
        ApiFactory.factory.set(ApiFactory(client))
        return server
    }
}
