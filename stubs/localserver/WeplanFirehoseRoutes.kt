// Stand-in for the Kinesis Firehose delivery streams of the network-statistics SDK:
// "/firehose/<region>" takes a PutRecordBatch call of the Firehose JSON API signed with an Amazon
// key pair that WeplanUserRoutes gave out, for one of the streams it named, keeps each record's
// decoded data under its delivery stream name and answers with the new record ids.
package localserver

import org.json.JSONArray
import org.json.JSONObject
import java.util.Base64
import java.util.Collections
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object WeplanFirehoseRoutes {

    /** The records received, by delivery stream name, in order. */
    val streams: MutableMap<String, MutableList<String>> = Collections.synchronizedMap(LinkedHashMap())

    fun register(s: LocalServer) {
        s.route("/firehose/") { req, _ ->
            val authorization = req.headers["authorization"].orEmpty()
            val keyId = authorization.substringAfter("Credential=", "").substringBefore('/')
            val user = WeplanUserRoutes.users[keyId.removePrefix("key-")]
            when {
                req.method != "POST" || req.headers["x-amz-target"] != "Firehose_20150804.PutRecordBatch" ->
                    error(400, "UnknownOperationException", "only PutRecordBatch is served")
                user == null || !keyId.startsWith("key-") ->
                    error(400, "UnrecognizedClientException", "The security token included in the request is invalid.")
                authorization.substringAfter("Signature=", "") != sign(user.password, req.body) ->
                    error(403, "InvalidSignatureException", "The request signature does not match.")
                else -> putRecordBatch(JSONObject(req.text), user.clientId)
            }
        }
    }

    private fun putRecordBatch(request: JSONObject, clientId: String): LocalServer.Response {
        val stream = request.optString("DeliveryStreamName")
        val records = request.optJSONArray("Records") ?: JSONArray()
        if (!stream.startsWith("$clientId-")) return error(400, "ResourceNotFoundException", "Stream $stream not found")
        if (records.length() == 0) return error(400, "ValidationException", "Records must not be empty")
        val list = streams.getOrPut(stream) { Collections.synchronizedList(ArrayList()) }
        val responses = JSONArray()
        for (i in 0 until records.length()) {
            list.add(String(Base64.getDecoder().decode(records.getJSONObject(i).getString("Data")), Charsets.UTF_8))
            responses.put(JSONObject().put("RecordId", "$stream-${list.size}"))
        }
        return LocalServer.Response(200, JSONObject().put("FailedPutCount", 0).put("Encrypted", false)
            .put("RequestResponses", responses).toString(), "application/x-amz-json-1.1")
    }

    private fun sign(secretKey: String, body: ByteArray): String = Mac.getInstance("HmacSHA256").run {
        init(SecretKeySpec(secretKey.toByteArray(Charsets.UTF_8), "HmacSHA256"))
        doFinal(body).joinToString("") { "%02x".format(it) }
    }

    private fun error(status: Int, type: String, message: String) =
        LocalServer.Response(status, JSONObject().put("__type", type).put("message", message).toString(), "application/x-amz-json-1.1")
}
