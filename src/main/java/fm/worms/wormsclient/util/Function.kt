package fm.worms.wormsclient.util

import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.Spanned

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class Function {
    companion object {
        fun fromHtml(html: String?): Spanned {
            return if (html == null) {
                // return an empty spannable if the html is null
                SpannableString("")
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // FROM_HTML_MODE_LEGACY is the behaviour that was used for versions below android N
                // we are using this flag to give a consistent behaviour
                Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(html)
            }
        }

        /**
         * Picks the input pattern by length: over 25 characters means fractional seconds, cut to
         * milliseconds before parsing (SimpleDateFormat reads every digit as milliseconds), exactly
         * 19 means a space-separated time without zone. Input already containing ", " is taken as
         * formatted and returned unchanged. Returns null when parsing fails.
         */
        fun changeDate(sDate:String) : String?{
            // get From Date
            var format: String = "yyyy-MM-dd'T'HH:mm:ssZ"

            if (sDate.contains(", ")){
                return sDate
            }
            if (sDate.length > 25){
                format = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
            }else{
                if (sDate.length == 19){
                    format = "yyyy-MM-dd HH:mm:ss"
                }
            }

            val sourceFormat = SimpleDateFormat(format, Locale.US)
            // Output example: 2021-03-05T14:07:00+0000 gives 05 Mar 2021, 2:07 PM in the default
            // time zone's offset.
            val targetFormat = SimpleDateFormat("dd MMM yyyy, h:mm aa",Locale.US)
            var formattedDate: String? = null
            try{
                formattedDate= targetFormat.format(sourceFormat.parse(millis(sDate)))
            }catch (ex : ParseException){
                ex.printStackTrace()
            }
            return formattedDate
        }
        /**
         * Same pattern choice as changeDate, but falls back to the current time both for
         * already-formatted input and on a parse failure, so the result is never null.
         */
        fun getDate(sDate:String):Date{
            // get From Date
            var format: String = "yyyy-MM-dd'T'HH:mm:ssZ"

            if (sDate.contains(", ")){
                return Date()
            }
            if (sDate.length > 25){
                format = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
            }else{
                if (sDate.length == 19){
                    format = "yyyy-MM-dd HH:mm:ss"
                }
            }

            val sourceFormat = SimpleDateFormat(format, Locale.US)
            var parsedDate = Date()
            try{
                parsedDate= sourceFormat.parse(millis(sDate))
            }catch (ex : ParseException){
                ex.printStackTrace()
            }
            return parsedDate
        }

        /** Cuts fractional seconds to three digits, e.g. ".123456+0000" to ".123+0000". */
        private fun millis(sDate: String) = sDate.replace(Regex("(\\.\\d{3})\\d+"), "$1")
    }
}
