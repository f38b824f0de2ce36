/*
 * Tests NumberFormatter by writing properties files into a per-test temporary folder and loading
 * them through the plain or the migration factory, as a caller would. Every format config starts
 * from BASIC, and the lines passed to the helpers are appended after it to override its keys. The
 * tests cover factory caching, reload and failure, parsing into scope and error cause, list
 * formatting, pass-through when disabled, config validation, and migration prefix rewriting.
 */
package com.torsalio.bmg.numberformat;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Builds formatters through the factories from config files in a temporary folder, as a caller does.
 */
public class NumberFormatterTest {

	/**
	 * Baseline: national numbers of 10 digits after 0 or +44 are stored with 44, international
	 * numbers after + or 00 are stored with 00, and series 70 (national) and 881 (international)
	 * are denied.
	 */
	private static final String BASIC = "Enabled=true\nCountryCode=0044\nInternationalAllowed=true\n"
			+ "InternationalPrefix=+,00\nInternationalStoragePrefix=00\nInternationalDenySeries=881\n"
			+ "NationalDenySeries=70\nNationalNumberLength=10\nNationalPrefix=0,+44\nNationalStoragePrefix=44\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Writes BASIC followed by the given lines, which override its keys. */
	private String config(String name, String... lines) throws IOException {
		File file = new File(folder.getRoot(), name);
		FileWriter writer = new FileWriter(file);
		writer.write(BASIC + String.join("\n", lines) + "\n");
		writer.close();
		// Reusing a name overwrites the earlier file, which the reload test relies on.
		return file.getPath();
	}

	private NumberFormatter formatter(String... lines) throws Exception {
		// A new factory per call, so no caching carries over between formatters.
		return NumberFormatterFactory.createFactory().getNumberFormatter(config("format.properties", lines));
	}

	private NumberFormatter migration(String... lines) throws Exception {
		// The format file is always plain BASIC, and only the migration file receives the given
		// lines.
		String format = config("format.properties");
		return MigrationNumberFormatterFactory.createMigrationFactory().getNumberFormatter(format,
				config("migration.properties", lines));
	}

	private static void assertError(NumberFormatter formatter, String input, Number.ERROR_CAUSE cause) {
		Number number = formatter.parseNumber(input);
		// The input doubles as the assertion message, so a failure names its case.
		assertFalse(input, number.isValid());
		assertEquals(input, cause, number.getError());
	}

	@Test
	public void factoryReloadsOnlyChangedConfigAndKeepsFormatterOnFailure() throws Exception {
		NumberFormatterFactory factory = NumberFormatterFactory.createFactory();
		try {
			// Before any path has been given, the no-argument lookup has nothing to return.
			factory.getNumberFormatter();
			fail("no config read yet");
		} catch (NumberFormatterInitializationException expected) {
		}
		String path = config("format.properties");
		NumberFormatter first = factory.getNumberFormatter(path);
		// An unchanged file at the same path yields the cached instance.
		assertSame(first, factory.getNumberFormatter(path));

		// Changing a key makes the next lookup build a new formatter, while the old instance keeps
		// its config: 02079460123 becomes 442079460123 with the first and 02079460123 with the
		// second.
		config("format.properties", "NationalStoragePrefix=0");
		NumberFormatter second = factory.getNumberFormatter(path);
		assertNotSame(first, second);
		assertEquals("442079460123", first.format("02079460123"));
		assertEquals("02079460123", second.format("02079460123"));

		// Both an invalid value at the known path and a missing path fail, yet the no-argument
		// lookup still returns the last good formatter.
		config("format.properties", "CountryCode=4x");
		for (String bad : new String[] { path, path + ".missing" }) {
			try {
				factory.getNumberFormatter(bad);
				fail(bad);
			} catch (NumberFormatterInitializationException expected) {
			}
		}
		assertSame(second, factory.getNumberFormatter());

		// each lookup, good or failed, closes the files it read
		String good = config("good.properties");
		String migrationPath = config("migration.properties", "MigrationEnabled=false");
		MigrationNumberFormatterFactory migrationFactory = MigrationNumberFormatterFactory.createMigrationFactory();
		// /proc/self/fd lists this process's open descriptors, so this part needs a system that
		// provides it.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 100; i++) {
			factory.getNumberFormatter(good);
			migrationFactory.getNumberFormatter(good, migrationPath);
			try {
				migrationFactory.getNumberFormatter(good, path + ".missing");
				fail();
			} catch (NumberFormatterInitializationException expected) {
			}
		}
		// The 300 lookups, 100 of them failing, may add fewer than 10 descriptors, so a per-lookup
		// leak would show.
		assertTrue(new File("/proc/self/fd").list().length < open + 10);
	}

	@Test
	public void parsesNationalAndInternationalNumbers() throws Exception {
		NumberFormatter formatter = formatter();
		Number national = formatter.parseNumber("02079460123");
		assertTrue(national.isValid());
		assertEquals(Number.SCOPE.NATIONAL, national.getScope());
		assertEquals("442079460123", national.getFormattedNumber());
		// +<CountryCode> is not international; here it is a national prefix
		assertEquals("442079460123", formatter.format("+442079460123"));

		Number international = formatter.parseNumber("+33123456789");
		assertEquals(Number.SCOPE.INTERNATIONAL, international.getScope());
		// International numbers keep the digits after + or 00 and take storage prefix 00, so both
		// spellings give 0033123456789.
		assertEquals("0033123456789", international.getFormattedNumber());
		assertEquals("0033123456789", formatter.format("0033123456789"));
	}

	@Test
	public void reportsEachErrorCause() throws Exception {
		NumberFormatter formatter = formatter();
		// Each input breaks a different rule: too few digits, a letter, + followed by 0, a 000
		// start, denied series 70, and denied series 881.
		assertError(formatter, "123456", Number.ERROR_CAUSE.INVALID_LENGTH);
		assertError(formatter, "0207946x123", Number.ERROR_CAUSE.INVALID_FORMAT);
		assertError(formatter, "+0207946123", Number.ERROR_CAUSE.INVALID_FORMAT);
		assertError(formatter, "0002079460123", Number.ERROR_CAUSE.INVALID_FORMAT);
		assertError(formatter, "07012345678", Number.ERROR_CAUSE.DENIED_SERIES);
		assertError(formatter, "+881234567", Number.ERROR_CAUSE.DENIED_SERIES);
		assertError(formatter("InternationalAllowed=false"), "+33123456789",
				Number.ERROR_CAUSE.INTERNATIONAL_NOT_ALLOWED);
		try {
			// Unlike parseNumber, format throws, carrying both the input and the cause.
			formatter.format("07012345678");
			fail();
		} catch (InvalidNumberException e) {
			assertEquals("07012345678", e.getUnformattedNumber());
			assertEquals(Number.ERROR_CAUSE.DENIED_SERIES, e.getErrorCause());
		}
	}

	@Test
	public void nationalNumberOfWrongLengthIsInvalidLength() throws Exception {
		// The length key takes a comma list; 020794601 has only 8 digits after 0, while
		// 5551234567, with no configured prefix, fails on format rather than length.
		NumberFormatter formatter = formatter("NationalNumberLength=10, 9");
		assertError(formatter, "020794601", Number.ERROR_CAUSE.INVALID_LENGTH);
		assertError(formatter, "5551234567", Number.ERROR_CAUSE.INVALID_FORMAT);
	}

	@Test
	public void formatsNumberLists() throws Exception {
		NumberFormatter formatter = formatter();
		// The string form trims spaces around each number and joins with a comma unless a
		// separator is given; the byte forms behave the same way.
		assertEquals("442079460123,0033123456789", formatter.formatNumberList("02079460123, +33123456789"));
		assertEquals("442079460123;0033123456789", formatter.formatNumberList("02079460123,+33123456789", ";"));
		assertArrayEquals("442079460123,0033123456789".getBytes(),
				formatter.formatNumberList("02079460123,+33123456789".getBytes()));
		assertArrayEquals("442079460123 0033123456789".getBytes(),
				formatter.formatNumberList("02079460123,+33123456789".getBytes(), " "));
		try {
			// One denied number rejects the whole list, and the exception names that number.
			formatter.formatNumberList("02079460123,+881234567");
			fail();
		} catch (InvalidNumberException e) {
			assertEquals("+881234567", e.getUnformattedNumber());
			assertEquals(Number.ERROR_CAUSE.DENIED_SERIES, e.getErrorCause());
		}
	}

	@Test
	public void disabledFormatterPassesNumbersThrough() throws Exception {
		// When disabled, even non-digit input comes back unchanged.
		assertEquals("x12", formatter("Enabled=false").format("x12"));
	}

	@Test
	public void rejectsInvalidConfigValues() throws Exception {
		// Each entry is a single override line on BASIC, and every one must make the factory fail.
		String[][] bad = { { "CountryCode=4x" }, { "CountryCode=000" }, { "InternationalPrefix=" },
				{ "InternationalPrefix=+04" }, { "InternationalDenySeries=88x" }, { "InternationalStoragePrefix=" },
				{ "NationalNumberLength=" }, { "NationalPrefix=0x" } };
		for (String[] lines : bad) {
			try {
				formatter(lines);
				fail(lines[0]);
			} catch (NumberFormatterInitializationException expected) {
			}
		}
	}

	@Test
	public void migrationAppendsPrefix() throws Exception {
		NumberFormatter formatter = migration("MigrationEnabled=true", "AppendPrefix=2", "ReplacePrefix=");
		assertTrue(formatter.isMigrationEnabled());
		// AppendPrefix=2 fills a number one digit short: 0794601234 drops 0, gains 2, and is
		// stored as 442794601234, while a full-length number is left as it is.
		Number number = formatter.parseNumber("0794601234");
		assertEquals(Number.SCOPE.NATIONAL, number.getScope());
		assertEquals("442794601234", number.getFormattedNumber());
		assertEquals("442079460123", formatter.format("02079460123"));
		assertFalse(migration("MigrationEnabled=false").isMigrationEnabled());
	}

	@Test
	public void migrationReplacesPrefix() throws Exception {
		// 91 and 92 are each replaced by national prefix 0, so 922079460123 formats like
		// 02079460123; 93 has no mapping, and 9122079460123 leaves one digit too many.
		NumberFormatter formatter = migration("MigrationEnabled=true", "AppendPrefix=", "ReplacePrefix=91:0, 92:0");
		assertEquals(Number.SCOPE.NATIONAL, formatter.parseNumber("912079460123").getScope());
		assertEquals("442079460123", formatter.format("922079460123"));
		assertError(formatter, "932079460123", Number.ERROR_CAUSE.INVALID_FORMAT);
		assertError(formatter, "9122079460123", Number.ERROR_CAUSE.INVALID_FORMAT);
		formatter = migration("MigrationEnabled=true", "AppendPrefix=2", "ReplacePrefix=91:0");
		// The rules combine: 91794601234 becomes 0794601234, then gains 2, giving 442794601234.
		assertEquals("442794601234", formatter.format("91794601234"));
	}
}
