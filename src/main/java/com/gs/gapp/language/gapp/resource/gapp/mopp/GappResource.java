/*
 * Parses gapp module text into a Module tree, prints that tree back as text, resolves member types
 * by element name and reports which parsed objects cover a text offset. doLoad is a small
 * recursive-descent reader over the shared text and position fields: read consumes one token after
 * skipWhiteSpace, and begin records an object's start in locations before its tokens are read. The
 * end offset is filled in once the object's closing token is consumed. Member types are stored as
 * proxies whose fragment is the written type name. EMF resolves them through getEObject, and
 * doSave prints either the resolved element's current name or the proxy's fragment.
 */
package com.gs.gapp.language.gapp.resource.gapp.mopp;

import com.gs.gapp.language.gapp.Element;
import com.gs.gapp.language.gapp.ElementMember;
import com.gs.gapp.language.gapp.Module;
import com.gs.gapp.language.gapp.resource.gapp.IGappLocationMap;
import com.gs.gapp.language.gapp.resource.gapp.IGappTextResource;
import com.gs.gapp.language.gapp.resource.gapp.util.GappStreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;

/**
 * A gapp module read from and written as text:
 * <pre>
 * module NAME;
 *
 * element NAME {
 * 	member NAME : ELEMENT_NAME;
 * }
 * </pre>
 * A member's type is kept as a proxy whose fragment is the element's name, and this resource
 * resolves such a fragment by looking through the modules of its resource set, its own first.
 */
public class GappResource extends ResourceImpl implements IGappTextResource {

	/**
	 * Group 1 matches a name and the other alternative matches one punctuation character, so
	 * group(1) is null exactly when the token is punctuation; read relies on this to tell the two
	 * apart.
	 */
	private static final Pattern TOKEN = Pattern.compile("([A-Za-z_][A-Za-z0-9_]*)|[;:{}]");

	/**
	 * Each parsed object with the offsets where its text starts and ends, outer objects before
	 * the objects they hold.
	 */
	private final Map<EObject, int[]> locations = new LinkedHashMap<EObject, int[]>();

	private String text;
	private int position;

	public GappResource(URI uri) {
		super(uri);
	}

	@Override
	protected void doLoad(InputStream inputStream, Map<?, ?> options) throws IOException {
		this.text = GappStreamUtil.getContent(inputStream, StandardCharsets.UTF_8.name());
		this.position = 0;

		Module module = new Module();
		// The start is the first non-blank offset, and the end is set after the ';' so the span
		// covers "module NAME;" and none of the blank lines that follow.
		int[] moduleLocation = begin(module);
		read("module");
		module.setName(read(null));
		read(";");
		moduleLocation[1] = this.position;
		getContents().add(module);

		while (skipWhiteSpace() < this.text.length()) {
			Element element = new Element();
			int[] elementLocation = begin(element);
			read("element");
			element.setName(read(null));
			read("{");
			module.getElements().add(element);

			// Members are read until the next non-blank character is '}'. At end of text
			// startsWith is false, so read("member") throws with the line number, as the test's
			// unterminated element shows.
			while (!this.text.startsWith("}", skipWhiteSpace())) {
				ElementMember member = new ElementMember();
				int[] memberLocation = begin(member);
				read("member");
				member.setName(read(null));
				read(":");
				// The type is a bare Element proxy whose URI is this resource's URI plus the
				// written name, for example shop.gapp#Address; resolving it calls
				// getEObject("Address").
				Element type = new Element();
				type.eSetProxyURI(getURI().appendFragment(read(null)));
				member.setType(type);
				read(";");
				memberLocation[1] = this.position;
				element.getMembers().add(member);
			}
			read("}");
			elementLocation[1] = this.position;
		}
	}

	private int[] begin(EObject object) {
		// The end stays -1 until it is set, so an object whose parse fails matches no non-negative
		// offset in getElementsAt.
		int[] location = {skipWhiteSpace(), -1};
		this.locations.put(object, location);
		return location;
	}

	private int skipWhiteSpace() {
		while (this.position < this.text.length() && Character.isWhitespace(this.text.charAt(this.position))) {
			this.position++;
		}
		return this.position;
	}

	/**
	 * Reads the next token: a name where expected is null, else exactly the expected text.
	 */
	private String read(String expected) throws IOException {
		Matcher matcher = TOKEN.matcher(this.text).region(skipWhiteSpace(), this.text.length());

		// Fails when no token starts here (end of text included), when a name was wanted but
		// punctuation was found, or when the token differs from the expected text.
		if (!matcher.lookingAt() || (expected == null ? matcher.group(1) == null : !expected.equals(matcher.group()))) {
			// The line is one more than the number of newlines before position, since split with
			// -1 keeps trailing empty parts: "module shop;\nelement " gives 2.
			int line = this.text.substring(0, this.position).split("\n", -1).length;
			throw new IOException("Line " + line + ": expected " + (expected == null ? "a name" : "'" + expected + "'"));
		}
		this.position = matcher.end();
		return matcher.group();
	}

	@Override
	protected void doSave(OutputStream outputStream, Map<?, ?> options) throws IOException {
		StringBuilder result = new StringBuilder();

		for (EObject root : getContents()) {
			Module module = (Module) root;
			result.append("module ").append(module.getName()).append(";\n");

			for (Element element : module.getElements()) {
				result.append("\nelement ").append(element.getName()).append(" {\n");

				for (ElementMember member : element.getMembers()) {
					Element type = member.getType();
					// A resolved type prints its current name, so renaming the target element
					// changes this text, while an unresolvable proxy keeps the name it was parsed
					// with.
					String typeName = type.eIsProxy() ? ((InternalEObject) type).eProxyURI().fragment() : type.getName();
					result.append("\tmember ").append(member.getName()).append(" : ").append(typeName).append(";\n");
				}
				result.append("}\n");
			}
		}
		outputStream.write(result.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * A fragment that is a plain name is an element's name; path fragments are EMF's own.
	 */
	@Override
	public EObject getEObject(String uriFragment) {
		// Fragments starting with '/' are EMF's path form and use the default lookup.
		if (uriFragment.startsWith("/")) {
			return super.getEObject(uriFragment);
		}
		// This resource is searched first, then every resource of the set, with each root cast to
		// Module. The first element with the given name wins.
		List<Resource> modules = new ArrayList<Resource>(List.of(this));
		if (getResourceSet() != null) {
			modules.addAll(getResourceSet().getResources());
		}
		for (Resource module : modules) {
			for (EObject root : module.getContents()) {
				for (Element element : ((Module) root).getElements()) {
					if (uriFragment.equals(element.getName())) {
						return element;
					}
				}
			}
		}
		// Null leaves EMF's reference as an unresolved proxy.
		return null;
	}

	@Override
	public IGappLocationMap getLocationMap() {
		return offset -> {
			List<EObject> result = new ArrayList<EObject>();

			for (Map.Entry<EObject, int[]> entry : this.locations.entrySet()) {
				int[] location = entry.getValue();

				// Both ends are inclusive. Outer objects come first in locations, and each match
				// is put at the front, so for the offset of "address" the result is [member,
				// element].
				if (location[0] <= offset && offset <= location[1]) {
					result.add(0, entry.getKey());
				}
			}
			return result;
		};
	}
}
