package com.bravaza.languish.model;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the catalogue of the dictionaries that can be downloaded:
 * <pre>
 * &lt;dictionaries&gt;
 *   &lt;dictionary locale="en" modified="2024-05-01" size="1234"
 *       charset="UTF-8" url="en.zip"&gt;&lt;![CDATA[&lt;html&gt;notes&lt;/html&gt;]]&gt;&lt;/dictionary&gt;
 * &lt;/dictionaries&gt;
 * </pre>
 * The url is that of a zip whose first entry is the word list, one word a
 * line; a relative url is resolved against the catalogue's url.
 */
public class DownloadableDictiosManager {
	/**
	 * A dictionary of the catalogue.
	 */
	public static class DownloadableDictio {
		private Locale locale;
		private Date modified;
		private long size;
		private String url;
		private String charset;
		private String notes;

		public Locale getLocale() {
			return locale;
		}

		public Date getModified() {
			return modified;
		}

		/**
		 * @return size of the zip in bytes.
		 */
		public long getSize() {
			return size;
		}

		public String getUrl() {
			return url;
		}

		/**
		 * @return charset of the word list.
		 */
		public String getCharset() {
			return charset;
		}

		/**
		 * @return notes in HTML, or null.
		 */
		public String getNotes() {
			return notes;
		}
	}

	private static final String DICTIONARY_TAG = "dictionary";
	private static final String LOCALE_ATTR = "locale";
	private static final String MODIFIED_ATTR = "modified";
	private static final String SIZE_ATTR = "size";
	private static final String URL_ATTR = "url";
	private static final String CHARSET_ATTR = "charset";

	/**
	 * Reads the catalogue at the given url.
	 *
	 * @return list of {@link DownloadableDictio}.
	 * @throws DownloadableDictiosException if the catalogue can't be read.
	 */
	public List getDownloadableDictiosInfo(URL url) throws DownloadableDictiosException {
		try {
			InputStream in = url.openStream();
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// The document comes from a url, so external entities and DTDs are not resolved
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				factory.setExpandEntityReferences(false);
				Document doc = factory.newDocumentBuilder().parse(in);

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				List toReturn = new ArrayList();
				NodeList list = doc.getElementsByTagName(DICTIONARY_TAG);
				for (int iCnt = 0; iCnt < list.getLength(); iCnt++) {
					Element elem = (Element) list.item(iCnt);
					DownloadableDictio dictio = new DownloadableDictio();
					dictio.locale = Util.parseLocale(elem.getAttribute(LOCALE_ATTR));
					dictio.modified = sdf.parse(elem.getAttribute(MODIFIED_ATTR));
					dictio.size = Long.parseLong(elem.getAttribute(SIZE_ATTR));
					dictio.url = new URL(url, elem.getAttribute(URL_ATTR)).toString();
					dictio.charset = elem.getAttribute(CHARSET_ATTR);

					NodeList childs = elem.getChildNodes();
					for (int jCnt = 0; jCnt < childs.getLength(); jCnt++) {
						Node child = childs.item(jCnt);
						if (child instanceof CDATASection) {
							dictio.notes = ((CDATASection) child).getData();
							break;
						}
					}
					toReturn.add(dictio);
				}
				return toReturn;
			} finally {
				in.close();
			}
		} catch (Throwable t) {
			throw new DownloadableDictiosException(t);
		}
	}
}
