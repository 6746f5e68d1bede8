/*
 * An integration test of GappResource's whole cycle. Two modules are loaded into one resource set
 * so that a member type resolves across them, and the referring module is saved after its target
 * is renamed. A canonically formatted copy is then queried for offset locations, and two malformed
 * inputs are checked for their exact error messages.
 */
package com.gs.gapp.language.gapp.resource.gapp.mopp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.gs.gapp.language.gapp.Element;
import com.gs.gapp.language.gapp.Module;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.junit.Test;

public class GappResourceIT {

	/**
	 * The canonical printed form of the shop module, in the layout doSave writes.
	 */
	private static final String SHOP = "module shop;\n\nelement Customer {\n\tmember address : Address;\n\tmember name : Name;\n}\n";

	/**
	 * The resource joins the set so that getEObject can search the other modules for member types.
	 */
	private static GappResource load(ResourceSet resourceSet, String name, String text) throws IOException {
		GappResource result = new GappResource(URI.createURI(name));
		resourceSet.getResources().add(result);
		result.load(new ByteArrayInputStream(text.getBytes()), null);
		return result;
	}

	@Test
	public void modulesParsePrintLocateAndResolveAcrossTheResourceSet() throws IOException {
		ResourceSet resourceSet = new ResourceSetImpl();
		// The irregular spacing checks that whitespace between tokens does not matter.
		GappResource shop = load(resourceSet, "shop.gapp", "module shop ;element Customer{member address:Address;\n  member name : Name ; }");
		GappResource places = load(resourceSet, "places.gapp", "module places;\n\nelement Address {\n}\n");
		Element customer = ((Module) shop.getContents().get(0)).getElements().get(0);
		Element address = ((Module) places.getContents().get(0)).getElements().get(0);
		// Address is found in places.gapp by name, while Name stays an unresolved proxy.
		assertSame(address, customer.getMembers().get(0).getType());

		// the rename reaches the referring module; the unresolved Name keeps its text
		address.setName("Location");
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		shop.save(output, null);
		assertEquals(SHOP.replace(": Address", ": Location"), output.toString());

		GappResource printed = load(new ResourceSetImpl(), "shop.gapp", SHOP);
		Module module = (Module) printed.getContents().get(0);
		Element element = module.getElements().get(0);
		// Innermost first: the member, then its element. The module's span ends at its ';', so it
		// does not contain this offset.
		assertEquals(List.of(element.getMembers().get(0), element), printed.getLocationMap().getElementsAt(SHOP.indexOf("address")));
		assertEquals(List.of(element), printed.getLocationMap().getElementsAt(SHOP.indexOf("Customer")));
		assertEquals(List.of(module), printed.getLocationMap().getElementsAt(SHOP.indexOf("shop")));
		// The blank line between the module declaration and the element lies in no object's span.
		assertEquals(List.of(), printed.getLocationMap().getElementsAt(SHOP.indexOf("\n\n") + 1));

		for (String[] malformed : new String[][] {
				{"module shop;\nelement {\n}\n", "Line 2: expected a name"},
				{"module shop;\n\nelement Customer {\n", "Line 4: expected 'member'"}}) {
			try {
				load(new ResourceSetImpl(), "shop.gapp", malformed[0]);
				fail(malformed[0]);
			} catch (IOException e) {
				assertEquals(malformed[1], e.getMessage());
			}
		}
	}
}
