package com.bravaza.languish.model;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class for managing version.
 * This is a not a dynamic class, which means for app versioning the user must download manually the new version.
 */
public class VersionManager {
	/**
	 * Datails of version.
	 */
	public static class VersionData {
		private int major;
		private int minor;
		private int update;
		private Date releaseDate;
		private int number;
		private String notes;

		public int getMajor() {
			return major;
		}

		public int getMinor() {
			return minor;
		}

		public int getUpdate() {
			return update;
		}

		public Date getReleaseDate() {
			return releaseDate;
		}

		public int getNumber() {
			return number;
		}

		public String getNotes() {
			return notes;
		}

		public String format(String pattern) {
			return MessageFormat.format(pattern, new Object[]{new Integer(major), new Integer(minor), new Integer(update), new Integer(number), releaseDate});
		}
	}

	private static final String MAJOR_ATTR = "major";
	private static final String MINOR_ATTR = "minor";
	private static final String UPDATE_ATTR = "update";
	private static final String RELEASE_DATE_ATTR = "rdate";
	private static final String NUMBER_ATTR = "number";

	private URL currentUrl;
	private URL downloadUrl;
	private VersionData current;
	private VersionData downloaded;

	/**
	 * Basic constructor
	 * Initialize all the input data.
	 */
	public VersionManager(URL current, URL download) {
		this.currentUrl = current;
		this.downloadUrl = download;
	}

	/**
	 * Return the url used to check the current version. This could be also a local file.
	 */
	public URL getCurrentUrl() {
		return currentUrl;
	}

	/**
	 * Return the url used to check the available version. This could be also a local file.
	 */
	public URL getAvailableUrl() {
		return downloadUrl;
	}

	/**
	 * @return current version or null if it has not been loaded yet.
	 */
	public VersionData getCurrentVersion() {
		return current;
	}

	/**
	 * @return downloaded version or null if check version has not been performed yet.
	 */
	public VersionData getAvailableVersion() {
		return downloaded;
	}

	/**
	 * Loads the current version from the current url. This can be used for displaing information about the current
	 * version without consulting the remote site. For checking availability you should use the method checkVersions.
	 * If some exception are thrown while getting current version, the previously loaded information is kept.
	 */
	public void loadCurrent() throws UpdateCheckException {
		current = readVersion(currentUrl);
	}

	/**
	 * Retrieve versioning information from the configured remote site.
	 * 
	 * @return <code>true</code> if the available version is newer than the current one.
	 * @throws UpdateCheckException
	 *             if any error occurs while checking version.
	 */
	public boolean checkVersions() throws UpdateCheckException {
		if (current == null)
			loadCurrent();
		downloaded = readVersion(downloadUrl);

		boolean toReturn = false;
		toReturn = current.major < downloaded.major;
		if (!toReturn && current.major == downloaded.major) {
			toReturn = current.minor < downloaded.minor;
			if (!toReturn && current.minor == downloaded.minor) {
				toReturn = current.update < downloaded.update;
				if (!toReturn && current.update == downloaded.update) {
					toReturn = current.number < downloaded.number;
				}
			}
		}
		return toReturn;
	}

	/**
	 * Utility method to return an attribute or a default value if the attribute is not present in the element. This method doesn't take care about any namespace.
	 */
	private String getAttribute(Element elem, String name, String defaultValue) {
		String val = elem.getAttribute(name);
		if (val == null || val.trim().length() == 0) {
			val = defaultValue;
		}
		return val;
	}

	/**
	 * Retrieve the version information from the input url.
	 */
	private VersionData readVersion(URL url) throws UpdateCheckException {
		try {
			URLConnection con = url.openConnection();
			InputStream in = con.getInputStream();
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// The document comes from a url, so external entities and DTDs are not resolved
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				factory.setExpandEntityReferences(false);
				Document doc = factory.newDocumentBuilder().parse(in);

				Element elem = doc.getDocumentElement();
				VersionData toReturn = new VersionData();
				toReturn.major = Integer.parseInt(elem.getAttribute(MAJOR_ATTR));
				toReturn.minor = Integer.parseInt(elem.getAttribute(MINOR_ATTR));
				toReturn.update = Integer.parseInt(elem.getAttribute(UPDATE_ATTR));
				toReturn.releaseDate = new SimpleDateFormat("yyyy-MM-dd").parse(elem.getAttribute(RELEASE_DATE_ATTR));
				toReturn.number = Integer.parseInt(getAttribute(elem, NUMBER_ATTR, "0"));

				NodeList childs = elem.getChildNodes();
				for (int iCnt = 0; iCnt < childs.getLength(); iCnt++) {
					Node child = childs.item(iCnt);
					if (child instanceof CDATASection) {
						CDATASection cdata = ((CDATASection) child);
						toReturn.notes = cdata.getData();
						break;
					}
				}
				return toReturn;
			} finally {
				in.close();
			}
		} catch (Throwable t) {
			throw new UpdateCheckException(t);
		}
	};
}
