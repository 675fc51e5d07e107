/*
 * Pull-parses an XML stream into one RayDTO, copying the text of known tags into its fields. The
 * xml start tag creates the object, and each later recognised tag writes into it, so that tag must
 * come first.
 */
package com.example.zxwfz.ui.untils;

import android.util.Xml;

import com.example.zxwfz.ui.model.RayDTO;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WXRayXml {
    public static RayDTO parseClassXML(InputStream inputStream)throws XmlPullParserException, IOException {
        RayDTO rToken=null;
        XmlPullParser parser= Xml.newPullParser();
        parser.setInput(inputStream,"UTF-8");
        int eventType=parser.getEventType();
        while (eventType!=XmlPullParser.END_DOCUMENT){
            switch (eventType){
                case  XmlPullParser.START_DOCUMENT:
                    break;

                case XmlPullParser.START_TAG:
                    String name=parser.getName();
                    // A second xml tag replaces the earlier object, so only the last one's fields
                    // are returned.
                    if (name.equals("xml")){
                        rToken= new RayDTO();
                    }else if (name.equals("return_code")){
                        // nextText reads the element's text and leaves the parser on its end tag,
                        // which the loop's next() then skips.
                        rToken.return_code=parser.nextText();
                    }else if (name.equals("return_msg")){
                        rToken.return_msg=parser.nextText();
                    }else if (name.equals("appid")){
                        rToken.appid=parser.nextText();
                    }else if (name.equals("partnerid")){
                        rToken.partnerid=parser.nextText();
                    }else if (name.equals("prepayid")){
                        rToken.prepayid=parser.nextText();
                    }else if (name.equals("package")){
                        // The package, noncestr and out_trade_no tags go into fields with
                        // different names.
                        rToken.packageValue=parser.nextText();
                    }else if (name.equals("noncestr")){
                        rToken.nonce_str=parser.nextText();
                    }else if (name.equals("timestamp")){
                        rToken.timestamp=parser.nextText();
                    }else if (name.equals("sign")){
                        rToken.sign=parser.nextText();
                    }else if (name.equals("out_trade_no")){
                        rToken.orderNum=parser.nextText();
                    }else if (name.equals("infoId")){
                        rToken.infoId=parser.nextText();
                    }

                    // Tags not listed are ignored, but their child tags are still visited by later
                    // events.
                    break;

                case XmlPullParser.END_TAG:
                    break;
            }
            eventType=parser.next();
        }
        // This is null if no xml tag appeared.
        return rToken;

    }

}
