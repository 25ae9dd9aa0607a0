// Stand-in for the Kinesis Firehose delivery streams of the network-statistics SDK:
// "/firehose/<region>" takes a PutRecordBatch call of the Firehose JSON API, keeps each record's
// decoded data under its delivery stream name and answers with the new record ids.
package localserver

import org.json.JSONArray
import org.json.JSONObject
import java.util.Base64
import java.util.Collections

object WeplanFirehoseRoutes {

    /** The records received, by delivery stream name, in order. */
    val streams: MutableMap<String, MutableList<String>> = Collections.synchronizedMap(LinkedHashMap())

    fun register(s: LocalServer) {
        s.route("/firehose/") { req, _ ->
            val keyId = req.headers["authorization"]?.substringAfter("Credential=", "")?.substringBefore('/').orEmpty()
            when {
                req.method != "POST" || req.headers["x-amz-target"] != "Firehose_20150804.PutRecordBatch" ->
                    error(400, "UnknownOperationException", "only PutRecordBatch is served")
                keyId.isEmpty() -> error(403, "UnrecognizedClientException", "The security token included in the request is invalid.")
                else -> putRecordBatch(JSONObject(req.text))
            }
        }
    }

    private fun putRecordBatch(request: JSONObject): LocalServer.Response {
        val stream = request.optString("DeliveryStreamName")
        val records = request.optJSONArray("Records") ?: JSONArray()
        if (stream.isEmpty()) return error(400, "ValidationException", "DeliveryStreamName is required")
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

    private fun error(status: Int, type: String, message: String) =
        LocalServer.Response(status, JSONObject().put("__type", type).put("message", message).toString(), "application/x-amz-json-1.1")
}
