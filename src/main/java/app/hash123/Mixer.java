/*
 * Derives fingerprints, scrambled arrays, index matches, bucketed groups, tagged counts and
 * rescaled doubles from its arguments by deterministic integer mixing keyed by the public SEED
 * field. Each method stands alone: it builds its starting state from SEED and literal constants,
 * walks at most 32 array elements (64 characters in splitReversed) while carrying that state from
 * one element to the next, and returns a newly built result; null inputs count as empty. No method
 * assigns SEED, so results depend only on the arguments, on SEED's current value and, in
 * mixIndirect, on HashMixer6. Since SEED is public and mutable, changing it between calls changes
 * every later result.
 */
package app.hash123;

import app.hash102.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mixer — fingerprints and transforms data with deterministic mixing.
 *
 * All values used in computation derive from {@link #SEED} and the method's
 * parameters — no system time or environment entropy is consulted. Array
 * inputs are read up to their first 32 elements.
 */
public final class Mixer {

    // Seed that keys every algorithm.
    public int SEED = 916757;

    public final long SALT;

    /**
     * Only SALT is assigned here; SEED keeps its field initializer.
     */
    public Mixer() {
        SALT = 622348817L;
    }

    /** Transforms up to 32 bytes into a new byte array, keyed by the hash. */
    public byte[] encodeBytes(byte[] input, int hash) {
        // The hash argument and SEED enter only through blend, so equal hash and SEED values with
        // equal input bytes give equal output bytes.
        var blend = hash ^ SEED;
        var mirror = Integer.reverse(blend);
        var mix = 622348847;
        var outcome = mirror ^ 0x25184a2f;

        // Null input yields an empty array and longer input is cut to 32, so the output length is
        // min(length, 32); a 40-byte input gives 32 bytes.
        var maxLen = input == null ? 0 : Math.min(input.length, 32);
        byte[] arr = new byte[maxLen];

        int i = 0;
        while (i < maxLen) {
            byte step = input[i];
            // cursor is built from state alone; the current byte first enters through the rotation
            // on the next line.
            int cursor = blend + (Integer.rotateRight(mix, mix & 31) + (mix ^ blend));

            // step & 31 is only a rotation amount, so here just the low five bits of the byte
            // count; outcome carries over to later iterations, which makes each output byte depend
            // on all earlier input bytes too.
            outcome = (outcome ^ (cursor + mix) * 59 + SEED * cursor) + Integer.rotateRight(mix, step & 31);
            blend = Integer.rotateRight(cursor, SEED & 31);
            mix -= blend - SEED ^ blend * blend;

            // Masking with 3 confines the selector to 0..3, so exactly one of the four state
            // updates below runs per byte.
            int selector = (Integer.reverse(outcome) ^ mix) & 3;

            if (selector == 0) {
                outcome -= (blend >>> (outcome & 31)) + (outcome >>> (blend & 31));
            } else if (selector == 1) {
                outcome -= ((mix | mix) ^ mix & 780) - (outcome + blend) * 215;
            } else if (selector == 2) {
                mix *= SEED;
            } else if (selector == 3) {
                // step | mix uses the byte sign-extended to int, so a byte such as 0x80 sets all
                // the high bits of that operand.
                blend += ((step | mix) ^ mix & 966) - Integer.rotateLeft(blend, mix & 31);
            } else {
                blend ^= (outcome + outcome) * 63 - (blend - step);
            }

            // Addition binds tighter than XOR, so this is (rotateLeft(mix, 31) + outcome) ^ blend;
            // the byte cast keeps only its low eight bits.
            arr[i] = (byte) (Integer.rotateLeft(mix, 31) + outcome ^ blend);
            i++;
        }
        return arr;
    }

    /** Produces a long fingerprint from an array of longs. */
    public long hashLongs(long[] data) {
        var result = SEED;
        var split = Integer.reverseBytes(result);
        var hold = 622349435;
        var cutoff = split ^ 0x25184c7b;

        // Null gives limit 0, and the loop is then skipped, so the return folds only the starting
        // hold, result and cutoff.
        var limit = data == null ? 0 : Math.min(data.length, 32);

        int p = 0;
        while (p < limit) {
            // Elements are read from the end of the first 32 backwards: p = 0 reads data[limit -
            // 1], and with 40 elements indices 31 down to 0 are read while 32..39 are ignored.
            var pick = data[limit - 1 - p];
            // XORs the high and low 32-bit halves into one int; 0x0000000100000002L folds to 1 ^ 2
            // = 3.
            int folded = (int) (pick ^ pick >>> 32);
            int snapshot = result + (hold ^ folded);
            hold = SEED * cutoff + (cutoff << (snapshot & 31));
            // hold - hold is 0, so result becomes snapshot and the XORs with zero below leave
            // cutoff at its starting value.
            int zero = hold - hold;
            result = snapshot ^ zero;
            Integer.rotateRight(hold, cutoff & 31);
            Integer.rotateRight(hold, folded & 31);

            int c2 = 0;
            while (c2 < 3) {
                cutoff ^= zero;
                c2++;
            }
            p++;
        }
        // Shift binds before XOR and & before XOR, so the high word is rotateLeft(hold, 9) ^
        // result ^ cutoff and the low word is hold; the mask stops a negative hold from
        // sign-extending into the high word.
        return (long) (Integer.rotateLeft(hold, 9) ^ result ^ cutoff) << 32 ^ hold & 4294967295L;
    }

    /** Returns the last position at which the mixed state equals {@code key}, or -1. */
    public int indexOfMatch(int[] haystack, int key) {
        // key is both part of the starting state and the value compared against, so a search for
        // one key follows a different state sequence than a search for another.
        var mix = (SEED ^ key);
        var invert = Integer.reverse(mix);
        var mirror = 622349270;
        var offset = invert ^ 0x25184bd6;

        var max = haystack == null ? 0 : Math.min(haystack.length, 32);
        // Stays -1 when the array is null, empty, or no position matches.
        var match = -1;

        int m = 0;
        while (m < max) {
            int offer = haystack[m];

            int jx = 0;
            // Two inner rounds step mirror forward before the per-position update.
            while (jx < 2) {
                int bal = offset | mirror;
                mirror = mirror - ((offset & 280 ^ bal) + (bal ^ mirror & 261));
                jx++;
            }

            Integer.rotateLeft(offset, offset & 31);
            offset = mix * mirror;
            mirror = mirror ^ mirror >> (mix & 31);

            // Addition binds tighter than XOR, so the test is (rotateLeft(mirror, 26) + offset) ^
            // mix against key.
            if ((Integer.rotateLeft(mirror, 26) + offset ^ mix) == key) {
                // Later matches overwrite earlier ones, so the last matching position is the one
                // returned.
                match = m;
            }
            m++;
        }
        return match;
    }

    /** Transforms a single integer using the seed. */
    public int mixInt(int value) {
        var mix = (SEED ^ value);
        var key = Integer.reverse(mix) ^ 0x25184c77;
        // mix ^ mix is 0, so mirror starts at the literal constant.
        var mirror = 622349431 - (mix ^ mix);
        var offer = mix - ((Integer.reverseBytes(mirror) ^ mirror) - (mix >>> (mix & 31)));

        int w = 0;
        while (w < 2) {
            // Each of the two passes either grows key or grows mirror, depending on whether key
            // shifted by SEED & 31 equals offer.
            if ((key >> (SEED & 31)) == offer) {
                key = key + (Integer.reverseBytes(offer) ^ key);
            } else {
                mirror = mirror + ((offer + key) * 673);
            }
            w++;
        }

        int x = 0;
        while (x < 1) {
            // The single pass reassigns mirror from key and SEED, so the mirror updates from the
            // loop above do not reach the result.
            mirror = key * SEED;
            offer = (Integer.rotateLeft(mirror, mirror & 31));
            x++;
        }

        // value enters again here directly, both XORed with key and multiplied by offer, besides
        // its earlier effect through mix.
        int lifted = offer + (key ^ value) + value * offer;
        int dropped = key - (lifted - SEED);
        int mixed = lifted ^ dropped;
        // Rotating mirror by 6 and XORing folds the key-and-SEED product into the final value.
        mixed = Integer.rotateLeft(mirror, 6) ^ mixed;
        return mixed;
    }

    /** Transforms all integers through a scramble routine. */
    public int[] scrambleInts(int[] arr) {
        var coil = SEED;
        var anchor = Integer.reverse(coil);
        var mirror = 622349814;
        var crimp = anchor ^ 0x25184df6;

        // The output has one int per input element read, up to 32; null input gives an empty
        // array.
        var max = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[max];

        int n = 0;
        while (n < max) {
            var token = arr[n];
            // (coil | coil) ^ coil & 376 equals coil with the bits of 376 cleared, so base is coil
            // plus that masked copy.
            int base = coil + ((coil | coil) ^ coil & 376);
            int shift = mirror & 31;
            // token enters the state only through the (mirror + token) * 161 term, and coil
            // carries it into every later element.
            coil = base + (base + mirror) - ((mirror >>> shift) + (mirror + token) * 161);
            Integer.reverseBytes(token);

            int rr = 0;
            // Four rounds of XOR with a rotated copy; when shift is 0 the rotation returns coil
            // itself, so coil becomes 0 after the first round.
            while (rr < 4) {
                coil = coil ^ Integer.rotateRight(coil, shift);
                rr++;
            }

            mirror = mirror ^ ((SEED + coil) * 529);
            // Addition and subtraction bind before & and ^, so the right side is ((mirror | crimp)
            // ^ (mirror & 648)) minus (reverseBytes(crimp) ^ mirror).
            crimp = crimp ^ (((mirror | crimp) ^ mirror & 648) - (Integer.reverseBytes(crimp) ^ mirror));
            int sel = ((crimp - crimp) & 3);
            if (sel == 0) {
                coil -= (coil ^ SEED) - SEED * mirror;
            } else if (sel == 1) {
                crimp ^= Integer.rotateLeft(coil, crimp & 31) + (coil ^ coil);
            } else if (sel == 2) {
                int d = coil >>> (mirror & 31) ^ (crimp ^ mirror);
                coil = coil ^ d;
            } else if (sel == 3) {
                coil = SEED * mirror;
                int k = mirror ^ mirror;
                coil = coil ^ k;
            } else {
                coil -= crimp - SEED;
            }

            // Reads as (rotateLeft(mirror, 22) - crimp) ^ coil, so each output mixes all three
            // state words.
            out[n] = Integer.rotateLeft(mirror, 22) - crimp ^ coil;
            n++;
        }
        return out;
    }

    /** Groups mixed integers into 12 buckets keyed by a derived value. */
    public Map<Integer, List<Integer>> groupIntsMod12(int[] input) {
        var root = SEED;
        var field = Integer.reverseBytes(root);
        var anchor = 622349666;
        var offset = field ^ 0x25184d62;

        var bounds = input == null ? 0 : Math.min(input.length, 32);
        // TreeMap keeps bucket keys in ascending order, and only buckets that receive a value
        // appear.
        final var blocks = new TreeMap<Integer, List<Integer>>();

        int idx = 0;
        while (idx < bounds) {
            // Elements are visited from the last of the first 32 back to index 0, so each list
            // holds values in reverse input order.
            var number = input[(bounds - 1) - idx];

            int compare = offset ^ anchor;
            // Signed comparison: negative offset ^ anchor values take the else branch.
            if (compare >= 31) {
                anchor = Integer.rotateRight(anchor, offset & 31) + (Integer.reverseBytes(number) ^ offset);
                root = root + (root ^ offset);
            } else {
                offset = offset - Integer.rotateRight(root, offset & 31);
            }

            // Zero or negative root is replaced by offset with the bits of 968 cleared, because
            // (offset | offset) ^ offset & 968 reduces to that.
            if (root <= 0) {
                root = (offset | offset) ^ offset & 968;
            } else {
                anchor = anchor + ((Integer.bitCount(SEED) ^ anchor) + anchor);
            }

            int window = root - (root + offset);
            int turned = Integer.rotateLeft(offset, SEED & 31);
            int folded = ((window | turned) ^ turned & 21) - (anchor - SEED) ^ turned;
            int shift = anchor & 31;
            offset = Integer.rotateLeft(folded, shift);
            root = Integer.rotateLeft(anchor, shift) ^ SEED + offset;

            // Clearing the sign bit keeps the remainder in 0..11; Java gives -5 % 12 = -5, while
            // -5 & 2147483647 is 2147483643, whose remainder is 3.
            int modNum = ((Integer.rotateLeft(anchor, 22) + offset ^ root) & 2147483647) % 12;

            List<Integer> arr = blocks.get(modNum);
            if (arr == null) {
                arr = new ArrayList<Integer>();
                blocks.put(modNum, arr);
            }
            // The stored value is the element XORed with the current offset, not the element
            // itself.
            arr.add(number ^ offset);
            idx = idx + 1;
        }
        return blocks;
    }

    /** Folds integers into running long values. */
    public long[] foldToLongs(int[] input) {
        var stem = SEED;
        var grip = Integer.bitCount(stem);
        var floor = 622349469;
        var afloat = grip ^ 0x25184c9d;

        // One long per input element read, up to 32; null input gives an empty array.
        var count = input == null ? 0 : Math.min(input.length, 32);

        long[] results = new long[count];
        long fold = 0;

        int z = 0;
        while (z < count) {
            var digit = input[z];

            var offset = digit & 31;
            // digit enters twice: through stem - digit and through its highest set bit; offset,
            // its low five bits, is the shift amount here and in the next line.
            var arm = (floor - ((afloat >>> offset) - (stem - digit)) + stem) * 173 - (Integer.highestOneBit(digit) ^ stem);
            afloat -= Integer.rotateLeft(arm, SEED & 31) - Integer.rotateLeft(arm, offset);
            stem += stem - afloat + (arm + arm);
            Integer.rotateLeft(stem, afloat & 31);

            int jig = 0;
            while (jig < 3) {
                // afloat ^ afloat is 0, so stem ends each pass as afloat squared.
                stem = afloat * afloat - (afloat ^ afloat);
                jig = jig + 1;
            }

            int seed = SEED;
            // Compares the product with stem after int wraparound; when equal, both afloat and
            // floor are rebuilt from arm.
            if ((stem + seed) * 529 == stem) {
                afloat += (seed ^ arm) - (arm ^ afloat);
                floor = arm + ((arm ^ arm) + arm * afloat);
            } else {
                floor = arm - (afloat - seed);
            }

            // Shift binds before XOR and & before XOR: the high word comes from rotateLeft(floor,
            // 15) ^ stem ^ afloat, the low word is floor masked to 32 bits, and that long is
            // subtracted from the running fold.
            fold -= (long) (Integer.rotateLeft(floor, 15) ^ stem ^ afloat) << 32 ^ floor & 4294967295L;
            // Each slot holds the running fold, so results[z] reflects elements 0..z.
            results[z] = fold;
            z++;
        }
        return results;
    }

    /** Transforms a value after passing it through {@link HashMixer6}. */
    public int mixIndirect(int val) {
        // A new HashMixer6 is created on every call and its mixValue result drives the rest of the
        // computation.
        var spiral = new HashMixer6().mixValue(val);
        var blend = SEED ^ spiral;
        Integer.reverse(blend);
        var base = 622349462;
        // Subtraction binds before XOR, so blend is XORed with (((0x25184c96 | blend) ^ 148) -
        // blend * spiral).
        var mixed = blend ^ ((0x25184c96 | blend) ^ 148) - blend * spiral;
        // Shifting left by 22 leaves only mixed's low 10 bits, now in the top of the word, with
        // the low 22 bits zero.
        var shifted = mixed << 22;
        var shift = spiral & 31;

        // Signed comparison of the rotated constant with shifted picks whether base and shifted
        // are rebuilt or only mixed is adjusted.
        if (Integer.rotateRight(622349462, shift) < shifted) {
            var seed = SEED;
            shifted -= (622349462 >> (seed & 31)) - (seed ^ shifted);
            base = 622349462 - (spiral + shifted) * 259;
        } else {
            mixed += 622349462 >>> shift;
        }

        // Combines the possibly rebuilt base with mixed and shifted.
        return Integer.rotateLeft(base, 28) ^ mixed ^ shifted;
    }

    /** Mixes the GCD of two offset values with a derived key. */
    public long gcdMix(int a, int b) {
        var m = (a ^ b) ^ SEED;
        var main = Integer.bitCount(m);
        var t = 622349534;
        var u = main ^ 0x25184cde;

        // Compares after int wraparound; the usual path rewrites m and t, the other path only
        // alters u.
        if ((622349534 + m) * 753 != u) {
            m = (m ^ u) - (u + 622349534) * 931;
            t = 0x25184cde ^ m * a;
        } else {
            u ^= m * 622349534 ^ Integer.rotateRight(m, a & 31);
        }

        var v = m - (t << (m & 31));
        // & binds before ^, so w is (u & 251) ^ (u | a).
        var w = u & 251 ^ (u | a);
        var x = v - ((v | a) ^ v & 161 ^ (Integer.highestOneBit(w) ^ t));

        // Math.abs on the long avoids int overflow: a = Integer.MIN_VALUE gives 2147483648. Adding
        // (x & 255) + 1 adds 1..256, so both operands are at least 1.
        long j = Math.abs((long) a) + (x & 255) + 1L;
        long k = Math.abs((long) b) + (t & 255) + 1L;
        // Euclid's algorithm: for j = 12, k = 8 it goes k = 4, then k = 0, and returns the gcd 4
        // XORed with the key.
        while (true) {
            long prev = j;
            j = k;
            // The int key is sign-extended to long before the XOR, so a negative key also flips
            // the upper 32 bits of the gcd.
            if (j == 0L) return prev ^ (x ^ Integer.rotateLeft(t, 28) + w);
            k = prev % j;
        }
    }

    /** Returns the last position at which the mixed state equals {@code key}, or -1. */
    public int indexOfRotated(int[] values, int key) {
        var mix = SEED ^ key;
        var flipped = Integer.reverseBytes(mix);
        var pivot = 622349329;
        var offset = flipped ^ 0x25184c11;

        var max = values == null ? 0 : Math.min(values.length, 32);
        var match = -1;

        for (int i = 0; i < max; i++) {
            var value = values[i];

            // The branch is 0..3 and picks one of four state updates; value enters only through
            // the branch 1 update of pivot.
            var branch = (Integer.rotateRight(mix, pivot & 31) & 3);
            if (branch == 0) {
                mix += Integer.reverseBytes(SEED) ^ offset;
            } else if (branch == 1) {
                pivot = offset * value;
            } else if (branch == 2) {
                offset ^= pivot ^ mix ^ (Integer.reverseBytes(SEED) ^ mix);
            } else if (branch == 3) {
                var seed = SEED;
                offset -= offset - seed + Integer.rotateLeft(offset, seed & 31);
            } else {
                mix += SEED ^ pivot;
            }

            var mixed = mix ^ (Integer.reverseBytes(SEED) ^ pivot);
            // Signed comparison after wraparound decides whether offset is recomputed or pivot is
            // rotated.
            if (mixed + offset >= pivot) {
                offset = mixed * pivot - pivot * pivot;
            } else {
                pivot = Integer.rotateRight(pivot, SEED & 31);
            }

            // Reads as (mixed - rotateRight(mixed, pivot & 31)) ^ (pivot * offset).
            mix = mixed - Integer.rotateRight(mixed, pivot & 31) ^ pivot * offset;
            if ((Integer.rotateLeft(pivot, 19) - offset ^ mix) == key) {
                // Later matches overwrite earlier ones, so the last matching index is returned, or
                // -1.
                match = i;
            }
        }
        return match;
    }

    /** Counts occurrences of each trimmed string tagged with a mixed hex suffix. */
    public Map<String, Integer> countHashedKeys(String[] words) {
        // A local copy of SEED that evolves per word; the field itself stays untouched.
        var seed = SEED;

        var anchor = Integer.reverseBytes(seed);
        var spin = 622348906;
        var drift = anchor ^ 0x25184a6a;

        var limit = words == null ? 0 : Math.min(words.length, 32);
        var counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < limit; i++) {
            var s = words[i];
            // A null word is hashed as 0, and its key below is just the suffix.
            int hash = (s == null ? 0 : s.hashCode());

            spin = spin + (spin + drift);
            // The right side is ((SEED | spin) ^ (spin & 966)) ^ (seed >> (drift & 31)), since
            // shift binds before & and & before ^.
            seed -= (SEED | spin) ^ spin & 966 ^ seed >> (drift & 31);

            int step = (drift ^ (spin + hash) * 879 ^ Integer.highestOneBit(seed)) & 3;
            if (step == 0) {
                spin += (seed + hash) * 637 ^ (seed + spin) * 559;
            } else if (step == 1) {
                Integer.reverseBytes(SEED);
            } else if (step == 2) {
                Integer.bitCount(hash);
                Integer.rotateLeft(seed, spin & 31);
            } else {
                seed += seed - seed;
            }

            int doubled = seed + seed ^ (hash ^ seed);
            // drift carries this word's hash into the state used for the next word.
            drift = doubled - (SEED ^ doubled);

            var word = words[i];
            // The suffix is a value in 0..31 printed as one or two lowercase hex digits, so a key
            // like "apple1f" is the trimmed word plus its tag; the state moves between words, so
            // the same word can get different tags at different positions.
            var key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(spin, 15) + drift ^ seed) & 31);

            var seen = counts.get(key);
            var total = (seen == null ? 1 : seen + 1);
            // LinkedHashMap keeps the order of first insertion, and re-putting an existing key to
            // raise its count does not move it.
            counts.put(key, total);
        }
        return counts;
    }

    /** Counts occurrences of each trimmed string tagged with a mixed hex suffix, using its own mixing pipeline. */
    public Map<String, Integer> countMixedKeys(String[] input) {
        var divider = SEED;

        var quarry = Integer.reverse(divider);
        var counter = 622349727;
        var base = quarry ^ 0x25184d9f;

        var ceiling = input == null ? 0 : Math.min(input.length, 32);
        var container = new LinkedHashMap<String, Integer>();

        for (int b = 0; b < ceiling; b++) {
            var bucket = input[b];
            // A null entry hashes to 0 and produces a key made of the suffix alone.
            int mod = (bucket == null ? 0 : bucket.hashCode());

            int lower = base - ((counter | mod) ^ counter & 646);
            int square = counter ^ (counter << (counter & 31)) + (Integer.bitCount(counter) ^ lower);

            // Compares after int wraparound: divider = Integer.MAX_VALUE and square = 1 wrap to
            // MIN_VALUE, so the else branch runs.
            if ((divider + square) >= divider) {
                lower = square - SEED;
                // The element's hash enters the state here, reversed, and only on this branch.
                divider = Integer.reverse(mod) ^ lower;
            } else {
                square ^= SEED * lower - Integer.rotateLeft(divider, square & 31);
            }
            counter = square ^ (SEED + square) * 193 + (lower & 950 ^ (lower | square));
            base = (divider + counter) * 425;

            var name = input[b];
            // The tag is a value in 0..31 in hex, so keys differ from the trimmed name by one or
            // two hex digits.
            var output = (name == null ? "" : name.trim()) + Integer.toHexString((Integer.rotateLeft(counter, 10) ^ divider ^ base) & 31);

            var g = container.get(output);
            var total = (g != null ? g + 1 : 1);
            container.put(output, total);
        }
        return container;
    }

    /** Transforms up to 32 bytes into a new byte array, keyed by the given key. */
    public byte[] decodeBytes(byte[] data, int key) {
        // Only the number of set bits in key ^ SEED (0..32) seeds the state, so two keys whose XOR
        // with SEED has the same bit count yield the same output bytes.
        var cipher = Integer.bitCount(key ^ SEED);
        var host = 622348952;
        var outer = cipher ^ 0x25184a98;

        var inner = data == null ? 0 : Math.min(data.length, 32);
        byte[] pouch = new byte[inner];

        for (int offset = 0; offset < inner; offset++) {
            byte single = data[offset];
            // delta is derived from outer and host alone; the input byte enters later, in branches
            // 0 and 1.
            var delta = outer - host - outer * outer;
            outer ^= outer - delta;
            if (delta == host) {
                host ^= (SEED + outer) * 107 - (Integer.reverse(delta) ^ delta);
            } else {
                host = SEED + outer;
            }
            int seed = SEED;
            // Masking with 3 selects one of four updates; three of them depend on the current
            // state only.
            var branch = (host ^ seed) & 3;
            if (branch == 0) {
                outer -= single + delta ^ (outer + host) * 603;
            } else if (branch == 1) {
                outer -= single + host - Integer.rotateRight(host, outer & 31);
            } else if (branch == 2) {
                outer ^= (delta | outer) ^ delta & 279 ^ (Integer.lowestOneBit(seed) ^ delta);
            } else if (branch == 3) {
                delta ^= Integer.lowestOneBit(outer) ^ outer;
            } else {
                delta += delta ^ outer;
            }

            // Subtraction binds before XOR, so the byte is (rotateLeft(host, 28) - outer) ^ delta,
            // narrowed to its low eight bits.
            pouch[offset] = (byte) (Integer.rotateLeft(host, 28) - outer ^ delta);
        }
        return pouch;
    }

    /** Mixes the GCD of two offset values with a derived key. */
    public long gcdMixLong(int a, int b) {
        var m = (a ^ b) ^ SEED;

        var re = Integer.reverseBytes(m);
        var co = re ^ 0x25184deb;

        // m | m equals m, so x starts as m.
        var x = m | m;
        // Four rounds fold co with a rotated constant, each rotation amount taken from co's own
        // low five bits.
        for (int t = 0; t < 4; t++) co = Integer.rotateRight(622349803, co & 31) - Integer.rotateLeft(co, SEED & 31);
        x = x ^ (m & 469 ^ m ^ a);
        var y = 622349803 + x;
        // co - co is 0, so z is m + (y - SEED) - a.
        var z = (co - co + (m + (y - SEED) - a));

        if (z + z == y) z += (y | a) ^ y & 876;
        else co += ((z | 1) ^ z & 861) - (x + 622349802);

        // The low bytes of z and y make the Euclid operands 1..256 above |a| and |b|, so both are
        // positive and the loop ends.
        long h = (Math.abs((long) a) + (z & 255) + 1);
        long i = (Math.abs((long) b) + (y & 255) + 1);
        while (true) {
            long g = h;
            h = i;
            // Returns the gcd XORed with (rotateLeft(y, 7) - co) ^ z, sign-extended from int.
            if (h == 0) return g ^ (Integer.rotateLeft(y, 7) - co ^ z);
            i = g % h;
        }
    }

    /** Mixes two integers into one using a controlled pipeline keyed by their XOR. */
    public int mixPair(int a, int b) {
        // XOR alone would be symmetric, but a is used again below, so mixPair(a, b) and mixPair(b,
        // a) generally differ.
        var m = (b ^ a) ^ SEED;

        var main = Integer.reverseBytes(m);
        var gear = main ^ 0x25184cfa;
        var ex = 622349562 - (622349562 * gear - Integer.rotateLeft(m, SEED & 31));
        var sum = m + ex;

        // Only when m + ex wraps to exactly a does the else branch run.
        if (sum != a) {
            var shifted = (m + (ex - SEED - (ex ^ gear)));
            m = (shifted >> ((shifted & 31))) + (Integer.reverseBytes(ex) ^ gear);
        } else {
            ex ^= sum * 183;
        }

        // Two identical rounds each subtract (gear + m) * 547 - (m + m) from ex.
        for (int fi = 0; fi < 2; fi++) ex = ex - ((gear + m) * 547 - (m + m));

        int combined = m + ((Integer.reverseBytes(a) ^ m) + ex * SEED);
        // Reads as (rotateLeft(gear + combined, 7) - gear) ^ combined.
        return Integer.rotateLeft(gear + combined, 7) - gear ^ combined;
    }

    /** Expands each integer into 4 derived integers, then reduces. */
    public int[] expandInts(int[] input) {
        var gauge = SEED;

        var flag = Integer.bitCount(gauge);
        var mast = 622349280;
        var base = flag ^ 0x25184be0;

        var col = input == null ? 0 : Math.min(input.length, 32);
        int[] holder = new int[col];

        int idx = 0;
        while (idx < col) {
            // A new four-slot bank is made for each element, so no slot value carries over.
            int[] bank = new int[4];

            var elem = input[idx];
            var loan = gauge ^ Integer.rotateRight(mast, gauge & 31);
            var debt = loan ^ (mast >> ((loan & 31)));

            // elem is used only as the shift amount elem & 31, so inputs that agree in their low
            // five bits produce the same outputs.
            bank[0] = ((mast >> (elem & 31)));
            bank[1] = base + debt;
            bank[2] = (base | debt) ^ base & 136;
            bank[3] = (debt | mast) ^ debt & 151;

            int slot = 0;
            while (slot < 4) {

                var pointer = bank[slot];
                // Each slot value is folded into mast in turn, and mast carries into the next
                // element.
                mast += Integer.highestOneBit(debt) ^ base ^ (pointer + base) * 375;

                slot++;
            }
            // gauge carries this element's state forward, so every output depends on all earlier
            // elements.
            gauge = debt - base * mast;
            holder[idx] = (Integer.rotateLeft(mast, 31) - base ^ gauge);
            idx++;
        }
        return holder;
    }

    /** Produces running long fingerprints from an int array. */
    public long[] accumulateLongs(int[] input) {
        var core = SEED;

        var sac = Integer.reverseBytes(core);
        var bag = 622349105;
        var accord = sac ^ 0x25184b31;

        var fps = input == null ? 0 : Math.min(input.length, 32);

        long[] vessel = new long[fps];
        long glut = 0;

        int s = 0;
        while (s < fps) {
            var capsule = input[s];
            // Under int wraparound core - (accord + core) equals -accord; accord = 5 gives -5.
            var accordion = core - (accord + core);
            bag ^= accordion * bag - Integer.rotateRight(accordion, capsule & 31);
            var lid = accordion ^ bag * bag - (bag ^ accord);
            var door = lid + (Integer.highestOneBit(accord) ^ lid);
            // Shifts door by SEED & 31, then compares as signed ints; the shift can move bits into
            // the sign position.
            if (door << (SEED & 31) > accord) {
                accord = (bag + bag) * 963;
                var linc = accord & 31;
                bag ^= Integer.rotateLeft(bag, linc) + (door >> linc);
            } else {
                accord ^= door - capsule;
            }
            core = door + Integer.rotateLeft(door, door & 31);
            // XORs a fresh 64-bit word, high half (rotateLeft(bag, 23) + accord) ^ core and low
            // half bag, into the running value.
            glut ^= (long) (Integer.rotateLeft(bag, 23) + accord ^ core) << 32 ^ bag & 4294967295L;
            // Each slot holds the XOR of all words so far, so slot s reflects elements 0..s.
            vessel[s] = glut;
            s++;
        }
        return vessel;
    }

    /** Transforms up to 32 bytes against a rolling state. */
    public byte[] encryptBytes(byte[] data, int key) {
        // key enters only through mash, which also starts veto via its byte-reversed form.
        var mash = key ^ SEED;

        var temp = Integer.reverseBytes(mash);
        var reciept = 622349120;
        var veto = temp ^ 0x25184b40;

        var docket = data == null ? 0 : Math.min(data.length, 32);
        byte[] dam = new byte[docket];

        int i = 0;
        while (i < docket) {
            var single = data[i];
            int e = 0;
            while (e < 4) {
                // (mash | mash) ^ mash & 256 is mash with bit 8 cleared, subtracted four times.
                veto -= (mash | mash) ^ mash & 256;
                e++;
            }
            // single is a byte sign-extended to int before reverseBytes, so a negative byte fills
            // the low bytes of the result with ones.
            var mend = reciept - (((reciept | reciept) ^ reciept & 16) - (Integer.reverseBytes(single) ^ reciept));
            var seed = SEED;
            veto += veto ^ seed;
            // A zero byte makes mash 0 here.
            mash = veto * single;

            // Masking with 3 picks one of four updates; the first three arms are tested explicitly
            // and the last takes the rest.
            int type = (mend + seed) * 601 & 3;
            if (type == 0) {
                veto -= (seed + mend) * 953;
            } else if (type == 1) {
                mend += (veto | veto) ^ veto & 933 ^ (mend ^ mash);
            } else if (type == 2) {
                veto ^= (single + mash) * 617 - Integer.rotateLeft(mash, mash & 31);
            } else {
                mash = Integer.rotateLeft(mend, veto & 31) + (veto >>> (mend & 31));
            }

            reciept = mend - (veto >>> (mash & 31));
            // Reads as (rotateLeft(reciept, 1) - veto) ^ mash, narrowed to its low eight bits.
            dam[i] = (byte) (Integer.rotateLeft(reciept, 1) - veto ^ mash);
            i = i + 1;
        }
        return dam;
    }

    /** Returns the last position at which the rolling state equals {@code key}, or -1. */
    public int indexOfFolded(int[] values, int key) {
        var mix = SEED ^ key;
        var flipped = Integer.reverseBytes(mix);
        var pivot = 622349792;
        var offset = flipped ^ 0x25184de0;

        var max = values == null ? 0 : Math.min(values.length, 32);
        var match = -1;

        for (int i = 0; i < max; i++) {
            var value = values[i];
            pivot += (SEED + mix) * 215;
            mix += offset ^ mix ^ pivot * pivot;
            var turned = Integer.rotateLeft(mix, mix & 31);
            for (int k = 0; k < 2; k++) {
                // mix ^= mix sets mix to 0, so after this loop mix is 0 and turned has absorbed
                // pivot ^ k for k = 0 and 1.
                mix ^= mix;
                turned -= mix - mix ^ (pivot ^ k);
            }
            for (int k = 0; k < 2; k++) {
                // Starting from 0, the first pass sets mix to pivot, and the second folds in
                // turned.
                mix ^= mix + pivot - turned * mix;
            }
            offset = mix + pivot + (mix << (pivot & 31));
            // Later matches overwrite earlier ones, so the last matching index is returned, or -1.
            if ((Integer.rotateLeft(pivot, 23) - offset ^ mix) == key) {
                match = i;
            }
        }
        return match;
    }

    /** Groups mixed integers into 3 buckets keyed by a derived value. */
    public Map<Integer, List<Integer>> groupIntsMod3(int[] input) {
        var root = SEED;
        var count = Integer.bitCount(root);
        var anchor = 622349171;
        var offset = count ^ 0x25184b73;

        var bounds = input == null ? 0 : Math.min(input.length, 32);
        final var blocks = new TreeMap<Integer, List<Integer>>();

        for (int idx = 0; idx < bounds; idx++) {
            var number = input[idx];
            // root appears on both sides of the XOR and cancels, so root becomes SEED ^ (offset
            // >>> (number & 31)).
            root ^= SEED ^ root ^ offset >>> (number & 31);
            var lowered = anchor - (Integer.lowestOneBit(anchor) ^ offset);
            anchor = lowered + (lowered * root - root * root);
            if (anchor + offset < root) {
                offset += Integer.rotateRight(offset, SEED & 31) ^ offset * root;
            } else {
                // root - (root - offset) equals offset, so this branch sets root to offset.
                root -= root - offset;
            }

            int round = 2;
            do {
                // Unsigned shift, so root stays non-negative whenever the shift is nonzero.
                root >>>= offset & 31;
                offset = Integer.reverseBytes(anchor) ^ root;
            } while (--round > 0);

            offset -= root - number + ((root | number) ^ root & 942);
            // Clearing the sign bit keeps the bucket in 0..2; elements are visited in input order
            // here.
            int modNum = ((Integer.rotateLeft(anchor, 18) - offset ^ root) & 2147483647) % 3;

            List<Integer> arr = blocks.get(modNum);
            if (arr == null) {
                arr = new ArrayList<Integer>();
                blocks.put(modNum, arr);
            }
            // Stores the element XORed with the final offset, not the element itself.
            arr.add(number ^ offset);
        }
        return blocks;
    }

    /** Mixes the GCD of two offset values with a derived key. */
    public long gcdMixPair(int a, int b) {
        var m = (a ^ b) ^ SEED;
        Integer.reverse(m);
        var t = 622349562;
        var u = Integer.rotateLeft(622349562, m & 31) + (m ^ Integer.reverse(SEED));
        var v = (SEED | 0x25184cfa) ^ 210;

        // Signed test: a negative u also takes this branch and rebuilds v from u + u.
        if (u < 17) {
            v = (v ^ v) + (u + u);
        } else {
            t = 622349562 - (u + 622349562) * 353;
        }

        // Multiplication binds before XOR, so the last term is t * v.
        var w = u ^ (Integer.highestOneBit(t) ^ v ^ t * v);

        // Euclid on |a| and |b| offset by 1..256 from w and t; both operands are positive, so the
        // loop ends.
        long j = Math.abs((long) a) + (w & 255) + 1L;
        long k = Math.abs((long) b) + (t & 255) + 1L;
        while (true) {
            long prev = j;
            j = k;
            // The gcd is XORed with w ^ (rotateLeft(t, 15) + v), sign-extended from int.
            if (j == 0L) return prev ^ (w ^ Integer.rotateLeft(t, 15) + v);
            k = prev % j;
        }
    }

    /** Splits the first 64 characters, read back to front, into chunks at mixed break points. */
    public String[] splitReversed(String text) {
        var seed = SEED;
        var flipped = Integer.reverse(seed);
        var spin = 622349686;
        var drift = flipped ^ 0x25184d76;
        // A null text becomes empty, which gives an empty array.
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are read, backwards: "abc" is visited as c, b, a.
        var limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        var builder = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int base = spin ^ drift - drift;
            int own = SEED;
            // Compares after int wraparound; the usual path adds to drift, the other replaces
            // base.
            if ((seed + own) * 373 == 26) {
                base = Integer.reverseBytes(own) ^ seed;
            } else {
                drift += base * seed + (base + base);
            }
            drift += seed * base;
            int step = base - (base ^ ch ^ (Integer.highestOneBit(drift) ^ drift));
            seed -= Integer.rotateRight(step, drift & 31);
            // Three rounds, each lowering seed or raising step depending on a signed test of drift
            // ^ step against the round number.
            for (int k = 0; k < 3; k++) {
                if ((drift ^ step) < k) {
                    seed -= drift - step;
                } else {
                    int current = SEED;
                    step += (drift ^ current) - ((current | drift) ^ drift & 309);
                }
            }
            spin = step ^ drift - drift;
            builder = builder.append(ch);
            // & 6 tests bits 1 and 2; when both are clear the chunk just built ends after the
            // current character.
            if (((Integer.rotateLeft(spin, 15) + drift ^ seed) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // A chunk is closed only after a character is appended, so every part is nonempty and the
        // parts joined together give the reversed prefix.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Counts occurrences of each trimmed string tagged with a mixed hex suffix, using its own mixing pipeline. */
    public Map<String, Integer> countRotatedKeys(String[] words) {
        var seed = SEED;
        var bits = Integer.bitCount(seed);
        var spin = 622349658;
        var drift = bits ^ 0x25184d5a;

        var limit = words == null ? 0 : Math.min(words.length, 32);
        var counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < limit; i++) {
            var s = words[i];
            int hash = s == null ? 0 : s.hashCode();

            int round = 3;
            // These three rounds do not read the word, so the seed and spin sequence depends only
            // on position and earlier hashes.
            while (round > 0) {
                int own = SEED;
                seed -= seed + seed ^ (seed ^ own);
                spin = (spin + own) * 53;
                round--;
            }

            int folded = seed - (spin * drift ^ Integer.rotateLeft(spin, drift & 31));
            seed = folded + (folded - drift);
            // The hash enters drift here, affecting this key's suffix and the state for the next
            // word.
            drift = spin + spin + (hash + seed);

            var word = words[i];
            // The tag is a value in 0..31 in hex, appended to the trimmed word, or to "" for null.
            var key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(spin, 6) ^ seed ^ drift) & 31);

            var seen = counts.get(key);
            var total = (seen == null ? 1 : seen + 1);
            counts.put(key, total);
        }
        return counts;
    }

    /** Returns the last position at which the mixed state equals {@code key}, or -1. */
    public int indexOfCounted(int[] values, int key) {
        var mix = SEED ^ key;
        var bits = Integer.bitCount(mix);
        var pivot = 622349043;
        var offset = bits ^ 0x25184af3;

        var max = values == null ? 0 : Math.min(values.length, 32);
        var match = -1;

        for (int i = 0; i < max; i++) {
            var value = values[i];
            // value & 31 is the shift amount, so the element's low five bits alter pivot here;
            // branch 1 below also uses its bit count.
            pivot ^= offset >>> (value & 31);

            int round = 3;
            // Runs with round = 3, 2, 1; each pass either reduces offset or mixes round into
            // pivot.
            do {
                if ((SEED ^ pivot) != round) {
                    offset -= Integer.bitCount(mix) ^ offset;
                } else {
                    pivot ^= (mix | round) ^ mix & 365 ^ mix - round;
                }
            } while (--round > 0);

            var seed = SEED;
            int mixed = mix ^ pivot * seed + ((mix | seed) ^ mix & 823);
            int branch = 3 & (seed + mixed) * 581;
            if (branch == 0) {
                mixed = Integer.rotateLeft(pivot, offset & 31);
            } else if (branch == 1) {
                pivot ^= (offset + offset) * 865 + (Integer.bitCount(value) ^ offset);
            } else {
                pivot += (pivot >> (mixed & 31)) + Integer.rotateLeft(mixed, offset & 31);
            }

            // offset - offset is 0, so mix becomes mixed.
            mix = mixed + (offset - offset);
            if ((Integer.rotateLeft(pivot, 30) - offset ^ mix) == key) {
                // Later matches overwrite earlier ones, so the last matching index is returned, or
                // -1.
                match = i;
            }
        }
        return match;
    }

    /** Produces running long fingerprints from an int array. */
    public long[] chainLongs(int[] input) {
        var bits = Integer.bitCount(SEED);
        var spin = 622349111;
        var drift = bits ^ 0x25184b37;

        var count = input == null ? 0 : Math.min(input.length, 32);
        long[] results = new long[count];
        long chain = 0;

        for (int n = 0; n < count; n++) {
            var value = input[n];
            // base depends only on drift and SEED; the element enters in the next line.
            int base = drift + (SEED + drift);
            // Multiplication binds before XOR: spin ^ ((base + value) * 831).
            int mixed = spin ^ (base + value) * 831;
            for (int k = 0; k < 4; k++) {
            }
            int product = base * value;
            spin = mixed + ((Integer.lowestOneBit(value) ^ mixed) - (mixed + base));
            drift = base ^ ((product | base) ^ product & 766) + (Integer.lowestOneBit(spin) ^ spin);
            // XORs a 64-bit word, high half (rotateLeft(spin, 17) - drift) ^ product and low half
            // spin, into the chain, so slot n reflects elements 0..n.
            chain ^= (long) (Integer.rotateLeft(spin, 17) - drift ^ product) << 32 ^ spin & 4294967295L;
            results[n] = chain;
        }
        return results;
    }

    /** Produces a long fingerprint from how many longs are given; their values do not affect it. */
    public long hashLongsForward(long[] data) {
        var seed = SEED;
        var split = Integer.reverseBytes(seed);
        var hold = 622348876;
        var cutoff = split ^ 0x25184a4c;

        var limit = data == null ? 0 : Math.min(data.length, 32);

        for (int p = 0; p < limit; p++) {
            var pick = data[p];
            int mixed = cutoff ^ (Integer.rotateRight(cutoff, hold & 31) ^ hold - SEED);

            // Runs with round = 2 then 1, each pass rotating hold into mixed and reducing hold.
            int round = 2;
            do {
                mixed ^= Integer.rotateRight(hold, seed & 31);
                hold -= hold >>> (round & 31) ^ (mixed + round) * 895;
            } while (--round > 0);

            int shift = hold & 31;
            int spread = mixed - ((mixed << shift) - mixed * mixed);
            for (int k = 0; k < 2; k++) {
                // For k = 0 and 1 this tests whether reverseBytes(k) ^ seed equals k, choosing
                // between rotating seed and subtracting SEED + hold.
                if ((Integer.reverseBytes(k) ^ seed) == k) {
                    seed = Integer.rotateLeft(seed, SEED & 31) ^ hold >> shift;
                } else {
                    seed -= SEED + hold;
                }
            }
            seed -= seed >> (spread & 31) ^ SEED + spread;
            cutoff = spread ^ (hold ^ hold ^ spread * seed);
        }
        // High word (rotateLeft(hold, 13) + cutoff) ^ seed, low word hold masked so its sign does
        // not reach the high half.
        return (long) (Integer.rotateLeft(hold, 13) + cutoff ^ seed) << 32 ^ hold & 4294967295L;
    }

    /** Transforms a single integer through a branching pipeline keyed by the seed. */
    public int mixIntBranch(int value) {
        var mix = SEED ^ value;
        var key = Integer.reverse(mix) ^ 0x25184b4c;
        // ((0x25184b4c | key) ^ 12) keeps the constant's bits set, then flips bits 2 and 3.
        var base = key + ((0x25184b4c | key) ^ 12);
        var scaled = base * value - mix;
        var offer = base ^ (Integer.bitCount(mix) ^ base) - ((mix | value) ^ mix & 633);

        // Subtraction binds before &, so the branch is (scaled - offer) & 3, one of four updates.
        var branch = scaled - offer & 3;
        if (branch == 0) {
            scaled += scaled ^ offer ^ ((SEED | offer) ^ offer & 226);
        } else if (branch == 1) {
            offer -= (SEED + scaled) * 811;
        } else if (branch == 2) {
            offer += scaled + mix - (offer - scaled);
        } else {
            offer -= mix * mix;
        }

        var lifted = offer - value * scaled;
        // Reads as (rotateLeft(scaled, 13) + lifted) ^ mix.
        return Integer.rotateLeft(scaled, 13) + lifted ^ mix;
    }

    /** Scales each of up to 32 doubles by a mixed factor. */
    public double[] scaleDoubles(double[] input) {
        var seed = SEED;
        var flipped = Integer.reverse(seed);
        var spin = 622348949;
        var drift = flipped ^ 0x25184a95;

        var count = input == null ? 0 : Math.min(input.length, 32);
        double[] results = new double[count];

        for (int n = 0; n < count; n++) {
            // The cast keeps only the low 32 bits of the double's bit pattern; for 1.0,
            // 0x3FF0000000000000, this gives 0.
            int bits = (int) Double.doubleToLongBits(input[n]);
            int turned = Integer.rotateLeft(seed, SEED & 31);
            int shift = spin & 31;
            drift = drift << shift ^ turned ^ (Integer.rotateLeft(spin, shift) ^ seed - SEED);

            int round = 2;
            do {
                // Runs with round = 2 then 1; the branch compares spin squared, after wraparound,
                // with the round number.
                if (spin * spin != round) {
                    drift ^= spin + bits;
                } else {
                    seed ^= seed * seed;
                }
            } while (--round > 0);

            int rest = 3;
            while (rest > 0) {
                int own = SEED;
                drift ^= spin * own ^ seed - seed;
                spin -= own * spin + (Integer.reverseBytes(spin) ^ seed);
                rest--;
            }

            seed ^= spin - drift;
            // Unsigned shift by the element's low bit pattern; a shift of 0 leaves spin unchanged.
            spin >>>= bits & 31;
            // The numerator is 1..128 and the denominator at least 1, so the factor is positive
            // and finite: zero, infinities and NaN keep their kind and sign. Converting drift to
            // double before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE).
            results[n] = input[n] * (((Integer.rotateLeft(spin, 8) - drift ^ seed) & 127) + 1.0) / (Math.abs((double) drift) + 1.0);
        }
        return results;
    }

    /** Mixes the GCD of two offset values with a derived key. */
    public long gcdMixLoop(int a, int b) {
        var m = (a ^ b) ^ SEED;
        var u = Integer.bitCount(m) ^ 0x25184d45;
        // Multiplication binds first: t is 622349637 minus (u + a) * 385.
        var t = 622349637 - (u + a) * 385;
        var sum = u + m;
        var v = Integer.rotateLeft(m, SEED & 31) + (u ^ sum * 819 - sum ^ SEED);

        for (int k = 0; k < 3; k++) {
            // Signed comparison of the rotated t with v picks each round's update of m; t and v do
            // not change in this loop.
            if (Integer.rotateRight(t, v & 31) > v) {
                m ^= (Integer.bitCount(m) ^ v) + Integer.rotateRight(m, m & 31);
            } else {
                m -= (v | m) ^ v & 270;
            }
        }

        // Reads as ((m | v) ^ (m & 50)) ^ (t - v).
        var w = (m | v) ^ m & 50 ^ t - v;

        // Euclid on |a| and |b| offset by 1..256 from m and w; both operands are positive, so the
        // loop ends.
        long j = Math.abs((long) a) + (m & 255) + 1L;
        long k = Math.abs((long) b) + (w & 255) + 1L;
        while (true) {
            long prev = j;
            j = k;
            // The gcd is XORed with m ^ rotateLeft(w, 27) ^ v, sign-extended from int.
            if (j == 0L) return prev ^ (m ^ Integer.rotateLeft(w, 27) ^ v);
            k = prev % j;
        }
    }

    /** Copies the entries with each key prefixed and tagged with a mixed hex suffix. */
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        var seed = SEED;
        var flipped = Integer.reverse(seed);
        var spin = 622349731;
        var drift = flipped ^ 0x25184da3;
        // A null map returns this empty map; otherwise entries are added in the source map's
        // iteration order.
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below cannot see null.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int base;
            // Signed comparison after int wraparound of seed * hash decides whether seed is
            // rebuilt from base.
            if (seed * hash >= drift) {
                base = spin - (seed ^ Integer.lowestOneBit(seed) ^ (drift + drift) * 817);
                seed = Integer.rotateRight(base, base & 31);
            } else {
                base = spin ^ SEED;
            }
            int mixed = seed - ((SEED | drift) ^ drift & 674 ^ (base + drift) * 277);
            int shift = hash & 31;
            seed = mixed - Integer.rotateLeft(base, shift);
            int acc = base ^ SEED;

            int round = 2;
            // Two rounds with rest = 1 then 0 fold hash into drift and the state into acc.
            while (round > 0) {
                int rest = round - 1;
                drift += drift >>> shift ^ acc * hash;
                acc += (drift ^ seed) + (seed >>> (rest & 31));
                round = rest;
            }

            // acc ^ acc is 0, so spin becomes acc.
            spin = acc ^ (acc ^ acc);
            // The tag is the full hex of an int, up to eight digits without leading zeros; the
            // state carries across entries, so the same map iterated in another order gives other
            // tags, and if two entries produce the same new key the later value replaces the
            // earlier.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(spin, 28) ^ seed ^ drift), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Scales each of up to 32 doubles by a mixed factor, using its own mixing pipeline. */
    public double[] rescaleDoubles(double[] input) {
        var seed = SEED;
        var flipped = Integer.reverse(seed);
        var spin = 622349099;
        var drift = flipped ^ 0x25184b2b;

        var count = input == null ? 0 : Math.min(input.length, 32);
        double[] results = new double[count];

        for (int n = 0; n < count; n++) {
            int bits = (int) Double.doubleToLongBits(input[n]);
            int round = 4;
            int shift;
            // Four rounds; seed does not change inside the loop, so shift has one value, which is
            // reused on the next line.
            do {
                shift = seed & 31;
                drift = Integer.rotateRight(drift << shift ^ drift * bits, shift);
            } while (--round > 0);

            spin += (seed >> shift) - SEED * seed;
            int mixed = seed - (Integer.reverseBytes(spin) ^ drift);
            // Masking with 3 gives 0..3; values 2 and 3 both take the last branch.
            int branch = (Integer.lowestOneBit(drift) ^ spin) & 3;
            if (branch == 0) {
                spin += spin - drift ^ ((mixed | mixed) ^ mixed & 35);
            } else if (branch == 1) {
                mixed *= SEED;
            } else {
                spin -= drift >>> (mixed & 31);
            }

            seed = mixed - (drift - SEED);
            // Factor in (0, 128] as in scaleDoubles, with a different rotation of spin.
            results[n] = input[n] * (((Integer.rotateLeft(spin, 16) - drift ^ seed) & 127) + 1.0) / (Math.abs((double) drift) + 1.0);
        }
        return results;
    }

    /** Produces running long fingerprints from an int array. */
    public long[] rollLongs(int[] input) {
        var seed = SEED;
        var bits = Integer.bitCount(seed);
        var spin = 622349279;
        var drift = bits ^ 0x25184bdf;

        var count = input == null ? 0 : Math.min(input.length, 32);
        long[] results = new long[count];
        long chain = 0;

        for (int n = 0; n < count; n++) {
            var value = input[n];
            // The state advances from seed, spin and drift before the element is read.
            int base = seed + Integer.rotateLeft(spin, seed & 31);
            seed = base - (base * spin ^ drift + spin);
            int mixed = drift + (spin >> (drift & 31) ^ (SEED + drift) * 85);
            // Three rounds, each subtracting bit-pattern terms from seed and rotating the result
            // by its own low five bits.
            for (int k = 0; k < 3; k++) {
                int step = seed - ((Integer.highestOneBit(mixed) ^ seed) + (Integer.highestOneBit(seed) ^ seed));
                seed = Integer.rotateLeft(step, step & 31);
            }

            // Only branch 0 changes spin; the other values leave spin as it was.
            int branch = seed * mixed & 3;
            if (branch == 0) {
                spin = mixed ^ Integer.bitCount(seed);
            } else if (branch == 1) {
                Integer.rotateLeft(mixed, value & 31);
                Integer.reverseBytes(mixed);
            }

            drift = (seed << (SEED & 31)) - (Integer.highestOneBit(seed) ^ seed ^ (spin + spin) * 853);
            // XORs a 64-bit word, high half (rotateLeft(spin, 4) - drift) ^ seed and low half
            // spin, into the chain, so slot n holds the XOR of all words so far.
            chain ^= (long) (Integer.rotateLeft(spin, 4) - drift ^ seed) << 32 ^ spin & 4294967295L;
            results[n] = chain;
        }
        return results;
    }
}
