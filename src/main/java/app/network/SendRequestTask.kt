/*
 * Sends a form-encoded POST on a background thread while a progress dialog blocks the screen, then
 * hands the cleaned response text and a caller-supplied tag to a listener on the UI thread.
 * onPreExecute opens the dialog, and doInBackground stores the tag and publishes a progress
 * message that onProgressUpdate shows. onPostExecute then dismisses the dialog and calls the
 * listener. The tag field carries state from the background step to the UI step. HTTP errors and
 * exceptions are logged and produce an empty result instead of propagating.
 */
package app.network

import android.app.ProgressDialog
import android.content.Context
import android.os.AsyncTask
import android.util.Log
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.Normalizer

class SendRequestTask(
    private val context: Context,
    private val callback: ResponseListener?
) : AsyncTask<String?, String?, String>() {

    private var progressDialog: ProgressDialog? = null
    /**
     * Written in doInBackground and read in onPostExecute; it stays empty when fewer than two
     * params are passed.
     */
    private var tag: String = ""

    /**
     * Params are positional: 0 url, 1 method, 2 json, 3 codVendedor, 4 cnpjEmpresa, 5 tag, 6
     * idTerminal. Missing trailing ones become empty form values.
     */
    override fun doInBackground(vararg params: String?): String {
        if (params.size < 2) {
            Log.e("Tarefa", "Parâmetros insuficientes")
            return ""
        }

        val url = params.getOrNull(0) ?: ""
        val method = params.getOrNull(1)
        val json = params.getOrNull(2)
        val codVendedor = params.getOrNull(3)
        val cnpjEmpresa = params.getOrNull(4)
        tag = params.getOrNull(5) ?: ""
        val idTerminal = params.getOrNull(6)

        publishProgress("Enviando dados...")

        var response = ""
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            // The HTTP verb is always POST; the method param only travels as a form field.
            connection.requestMethod = "POST"
            connection.connectTimeout = 15000
            connection.readTimeout = 30000
            connection.doOutput = true

            val requestParams = mapOf(
                "method" to (method ?: ""),
                "json" to (json ?: ""),
                "codVendedor" to (codVendedor ?: ""),
                "cnpjEmpresa" to (cnpjEmpresa ?: ""),
                "idTerminal" to (idTerminal ?: "")
            )

            // For example, method "save" and json "{}" encode as
            // "method=save&json=%7B%7D&codVendedor=&...".
            val postData = requestParams.entries.joinToString("&") { entry ->
                "${URLEncoder.encode(entry.key, "UTF-8")}=" +
                        URLEncoder.encode(entry.value, "UTF-8")
            }

            connection.outputStream.use { os ->
                val input = postData.toByteArray(Charsets.UTF_8)
                os.write(input)
            }

            // Reading the response code is what completes the request and waits for the server.
            val responseCode = connection.responseCode
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader(InputStreamReader(connection.inputStream, Charsets.UTF_8)).use { reader ->
                    val sb = StringBuilder()
                    var line: String?
                    while (reader.readLine().also { line = it } != null) {
                        sb.append(line)
                    }
                    response = sb.toString()
                }
            } else {
                Log.e("HttpConnection", "Erro HTTP: $responseCode")
            }
            connection.disconnect()
        } catch (e: Exception) {
            Log.e("HttpConnection", "Erro na solicitação HTTP", e)
        }

        // Strip accents and any other non-ASCII characters
        val normalizedResponse = Normalizer.normalize(response, Normalizer.Form.NFD)
            .replace("[^\\p{ASCII}]".toRegex(), "")

        // Under NFD, "ç" becomes "c" plus a combining mark that the regex removes, leaving "c".
        return normalizedResponse.trim { it.isWhitespace() }
    }

    override fun onPreExecute() {
        super.onPreExecute()
        progressDialog = ProgressDialog(context).apply {
            isIndeterminate = true
            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            setCancelable(false)
            setMessage("Comunicando com o servidor...")
            show()
        }
    }

    override fun onPostExecute(result: String) {
        super.onPostExecute(result)
        progressDialog?.dismiss()
        // With a null callback, the result is discarded.
        callback?.onServerResponse(result, tag)
    }

    override fun onProgressUpdate(vararg values: String?) {
        // Only the first value is used, and blank messages leave the current text unchanged.
        val message = if (values.isEmpty()) null else values[0]
        if (!message.isNullOrBlank()) {
            progressDialog?.setMessage(message)
        }
    }
}
