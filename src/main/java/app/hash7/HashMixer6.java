/*
 * Computes a family of deterministic hash mixes over ints, longs, doubles, bytes, strings, int
 * grids and string maps, producing digests, transformed or sorted arrays, histograms, string
 * splits or rekeyed maps. Every method starts fresh from the public seed field plus fixed
 * constants and runs a local int state (usually a, b and c) across a capped prefix of its input:
 * 32 elements, 64 characters or 16 by 16 cells. It then turns the final or per-step state into its
 * result. No method writes seed or keeps state between calls, so calls need no order and equal
 * arguments give equal results while seed is unchanged. scrambleViaHelper first passes its input
 * through DigestMixer.mixInt.
 */
package app.hash7;

import app.hash85.DigestMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer6 {

    /**
     * Read at the start of every method and inside most mixing steps, but never assigned by them.
     * Because it is public and mutable, changing it between calls changes every later result,
     * including split points, bucket choices and map-key suffixes.
     */
    public int seed = 39383;
    public final long salt;

    /**
     * Sets salt to a fixed value, so every new instance starts with the same seed and salt and
     * gives the same outputs for the same arguments.
     */
    public HashMixer6() {
        salt = 253856404L;
    }

    /**
     * Builds one mixed value per input element from a state chained across elements, then sorts
     * those values with a selection sort; desc selects descending order. Because the output is
     * sorted, out[i] generally does not correspond to input[i]. Null input gives an empty array,
     * and elements past index 31 are ignored.
     */
    public int[] mixSortedAsc(int[] input, boolean desc) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xf218c33;
        int c = 253856819;

        // The 32-element cap bounds the work, and a null input yields a zero-length array rather
        // than an exception.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int x = input[i];

            b = (b ^ seed) + Integer.rotateRight(a, c & 0x1f);
            c += (c >>> (a & 0x1f)) - (b ^ a);
            int t = a - (seed ^ c) + ((b ^ b) + (Integer.lowestOneBit(c) ^ c)) + b;
            int shift = c & 0x1f;
            // The element x enters the state only through this signed comparison. Two values on
            // the same side of the rotated c therefore take the same branch and give the same
            // output at this position; with rotateRight(c, shift) equal to 10, inputs 11 and 500
            // both run the first branch.
            if (Integer.rotateRight(c, shift) < x) {
                c ^= t << shift;
                a = b - t ^ ((seed | t) ^ t & 0x87);
            } else {
                a = t + (b * seed + Integer.rotateLeft(t, seed & 0x1f));
            }

            for (int r = 0; r < 2; r++) {
                b ^= Integer.reverseBytes(seed) ^ a;
            }

            // The per-element value combines c rotated by 26 bits with a and b; the sort below
            // only reorders these values and changes none of them.
            out[i] = Integer.rotateLeft(c, 26) ^ a ^ b;
        }

        // selection sort
        int i = 0;
        while (i < len) {
            int best = i;
            int j = i + 1;
            while (j < len) {
                // With desc true the largest remaining value is moved to position i, otherwise the
                // smallest; the strict comparison keeps the earliest of equal candidates as best.
                boolean swap = desc ? (out[j] > out[best]) : (out[j] < out[best]);
                if (swap) best = j;
                j++;
            }
            // When best equals i the swap writes the same value back, so no separate check is
            // needed.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
            i++;
        }
        return out;
    }

    /**
     * Digests up to 16 rows of up to 16 cells each into one long, visiting cells row by row. A
     * null grid gives zero rows, and null rows are skipped without touching the state. Extra rows
     * or columns are ignored, so grids that agree on their top-left 16 by 16 block give the same
     * digest.
     */
    public long digestMatrix(int[][] grid) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xf218e63;
        int c = 253857379;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int k = 0; k < cols; k++) {
                // Reads the same array as row, which was already checked for null; the cols cap
                // keeps k below row.length.
                int v = grid[r][k];

                int t = a ^ c ^ b * b ^ c;
                a = t << (t & 0x1f);
                int u = b + (b - v);
                b = u + ((u | a) ^ u & 0x1d4);
                c = t - v ^ t + v;

                // Multiplication and addition wrap on overflow, so this compares wrapped int
                // values; for example c = 0 gives 0 <= 0 and takes the first branch.
                if ((c + c) * 261 <= c) {
                    int p = a ^ (Integer.reverseBytes(a) ^ b);
                    a = p - (seed + c + Integer.rotateRight(c, p & 0x1f));
                } else {
                    b = b * a + (v ^ a);
                }
            }
        }

        // Packs two ints into a long as ((long) X << 32) ^ (c & 0xffffffffL), because << and &
        // bind tighter than ^. The mask stops c from sign-extending, so the low word is exactly c
        // and the high word is X; X = 1 and c = -1 give 0x00000001FFFFFFFFL. The other
        // long-returning methods use this layout with different rotations.
        return (long) (Integer.rotateLeft(c, 17) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Maps one int to another through a fixed sequence of steps driven by input and seed, with no
     * loop; the same input and seed always give the same result.
     */
    public int scrambleInt(int input) {
        int mixed = seed ^ input;
        int c = 253856747;
        int a = seed;
        int b = mixed ^ (mixed ^ a) - (Integer.bitCount(mixed) ^ 0xf218beb) * input;
        int d = b * 253856747 ^ b - input;
        int e = b + (253856747 + a + (a ^ b));
        int f = e - (Integer.rotateRight(253856747, 11) + (Integer.lowestOneBit(d) ^ e));

        int chosen;
        // Int addition wraps, so d + seed equals d exactly when seed is 0; with the default seed
        // the else branch runs.
        if (d + seed == d) {
            chosen = d + (seed * d + (253856747 - d));
            c = 0xf218beb ^ 253856416 - Integer.rotateRight(chosen, input & 0x1f);
        } else {
            chosen = d + f * f;
        }

        // The & 3 keeps only the two low bits of the wrapped product, so kind is 0 through 3 and
        // one of the four numbered cases runs.
        int kind = (seed + c) * 455 & 3;
        switch (kind) {
            case 0:
                chosen += f ^ f;
                break;
            case 1:
                c = c * f - (input + chosen) * 923;
                break;
            case 2:
                chosen ^= (f + chosen) * 377 + (c + c);
                break;
            case 3:
                chosen -= (Integer.reverseBytes(c) ^ f) + c * c;
                break;
            default:
                c += (Integer.bitCount(input) ^ chosen) - ((input | chosen) ^ chosen & 0x264);
        }

        // f >> (seed & 0x1f) is an arithmetic shift, so a negative f keeps its sign bits.
        int g = chosen + (f >> (seed & 0x1f) ^ (f + f) * 121);
        return Integer.rotateLeft(c, 14) - g ^ f;
    }

    /**
     * Produces one long per input element, for up to 32 elements, by packing the state after each
     * step and XOR-accumulating it into acc. Each out[i] is the XOR of all packed values up to
     * step i, so out[i] ^ out[i - 1] recovers the value packed at step i, and out[0] is the first
     * packed value itself.
     */
    public long[] foldToLongs(int[] input) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xf218ccb;
        int c = 253856971;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];

        long acc = 0L;
        int i = 0;
        while (i < len) {
            int v = input[i];

            int t = b * b;
            // Runs four passes with k = 3, 2, 1, 0; each compares the parenthesized group (c | k)
            // ^ (c & 0x34e) with the current t to choose which value is XORed into t.
            for (int k = 3; k >= 0; k--) {
                t ^= ((c | k) ^ c & 0x34e) == t ? Integer.reverse(c) ^ a : (t + a) * 261;
            }

            int d = c - (a - t);
            int shift = d & 0x1f;
            // The branch depends on the state alone; the element v enters this step only through
            // the shift inside p and the (v | t) term in the update of a below.
            if (Integer.rotateLeft(a, shift) <= t) {
                int p = t ^ (d >> (v & 0x1f) ^ Integer.rotateLeft(d, shift));
                t = p ^ d - seed - (seed + d) * 341;
            } else {
                a ^= Integer.rotateLeft(t, t & 0x1f) - (Integer.reverse(t) ^ d);
            }

            c = d ^ Integer.rotateLeft(t, shift);
            a -= c - seed - ((v | t) ^ t & 0x1d6);
            b = t ^ (Integer.rotateRight(c, a & 0x1f) ^ Integer.rotateLeft(c, t & 0x1f));

            // Uses the same packing as the digest methods; XORing into acc makes each output
            // depend on every earlier element.
            acc ^= (long) (Integer.rotateLeft(c, 1) ^ a ^ b) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
            i++;
        }

        return out;
    }

    /**
     * Splits the first 64 characters of text into pieces, walking from the last character to the
     * first, so each piece holds its characters in reverse and the pieces run from the end of the
     * text toward its start. A piece closes after a character when bits 0 and 2 of the gate value
     * are both clear. Any remainder becomes the last piece, so every piece is non-empty and
     * joining them gives the reversed prefix. Null or empty text yields an empty array.
     */
    public String[] splitWordsByHash(String text) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xf218b01;
        int c = 253856513;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        int i = 0;
        while (i < n) {
            // Index (n - 1) - i visits s[n - 1] down to s[0]; for "abc" the order is c, b, a.
            char ch = s.charAt((n - 1) - i);

            int t = ((c | c) ^ c & 0x4c) + Integer.rotateLeft(a, c & 0x1f);
            a = b * b + (b - seed) ^ t;
            // The character enters the state here through (b | ch), and reaches later characters
            // through the chained state.
            b = (b >>> (b & 0x1f)) - (b & 0x26b ^ (b | ch));
            c = (c ^ (a + a) * 573) - (((a | a) ^ a & 0x2e3) + (Integer.highestOneBit(a) ^ b));

            Integer.rotateRight(b, seed & 0x1f);
            Integer.rotateRight(c, a & 0x1f);
            for (int k = 0; k < 3; k++) {
                c -= b >> (c & 0x1f);
            }

            cur.append(ch);

            int gate = (Integer.rotateLeft(c, 26) - b) ^ a;
            // gate & 5 tests bits 0 and 2 together, and a split happens only when both are 0; for
            // example, gate 8 splits and gate 4 does not.
            if ((gate & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }

            i++;
        }

        // Adds the trailing characters that did not end in a split; the length check prevents an
        // empty final piece.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Has the same shape as mixSortedAsc but a different per-element mix, followed by an insertion
     * sort in ascending order, or descending when desc is true.
     */
    public int[] mixInsertionSorted(int[] input, boolean desc) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xf218da8;
        int c = 253857192;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        int i = 0;
        while (i < len) {
            int v = input[i];

            int d = b - (c - b);
            // The element v enters through the shift d >> (v & 0x1f) and through reverseBytes(v);
            // only the low five bits of v choose the shift.
            a = a + (a + d ^ a >> (seed & 0x1f)) + (d ^ seed) ^ (d >> (v & 0x1f) ^ (Integer.reverseBytes(v) ^ c));
            for (int r = 0; r < 2; r++) {
                a ^= c - c;
            }

            b = d ^ ((a + d) * 945 ^ c - d);

            // (a * c) & 3 is 0 through 3, so one of the four numbered branches runs for every
            // element.
            int k = a * c & 3;
            if (k == 0) {
                a ^= Integer.rotateLeft(a, a & 0x1f) - (c + b) * 339;
            } else if (k == 1) {
                a = Integer.reverseBytes(b) ^ b;
            } else if (k == 2) {
                c ^= (b << (c & 0x1f)) + (a - c);
            } else if (k == 3) {
                b += b ^ c;
            } else {
                a ^= a << (b & 0x1f) ^ ((a | b) ^ a & 0x89);
            }

            out[i] = Integer.rotateLeft(c, 6) ^ a ^ b;
            i++;
        }

        // insertion sort
        int x = 1;
        while (x < len) {
            int key = out[x];
            int y = x - 1;
            while (y >= 0) {
                // The strict comparison stops at an equal element, so equal values keep their
                // relative order and the inner loop ends as soon as out[y] is not beyond key.
                boolean condition = desc ? (out[y] < key) : (out[y] > key);
                if (!condition) break;
                out[y + 1] = out[y];
                y--;
            }
            // y + 1 is the first slot after the last shifted element, or 0 when key moved to the
            // front.
            out[y + 1] = key;
            x++;
        }

        return out;
    }

    /**
     * Copies the map into a new LinkedHashMap in the source map's iteration order, rewriting each
     * key as prefix + key + a hex suffix from state chained across entries. A null prefix counts
     * as empty, null keys and values become "null" through String.valueOf, and a null map gives an
     * empty map. Entries whose rewritten keys coincide collapse into one, and the later value
     * wins.
     */
    public Map<String, String> prefixHashedKeys(Map<String, String> map, String prefix) {
        int b = Integer.bitCount(seed) ^ 0xf218b52;
        int c = 253856594;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;

        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Because b and c carry over between entries, a key's suffix depends on every entry
            // visited before it, so reordering the source map changes the suffixes.
            int h = k.hashCode();

            int mix = (seed + c) * 955;
            b ^= c + mix + (b - h);
            int spread = mix + (Integer.highestOneBit(h) ^ mix);
            int next = c * b - (c - c);
            if (h + spread != 29) {
                next += next - b;
                b += b + b - (Integer.bitCount(seed) ^ b);
            } else {
                spread -= Integer.bitCount(spread) ^ next;
            }
            c = next - (spread ^ spread);

            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // 1 to 8 characters; -1 gives "ffffffff" and 255 gives "ff".
            String suffix = Integer.toHexString(Integer.rotateLeft(c, 17) - b ^ spread);
            out.put(p + k + suffix, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Keeps the same contract as prefixHashedKeys (ordering, null handling, collisions) but uses a
     * different mix for the suffix.
     */
    public Map<String, String> rekeyMapByHash(Map<String, String> map, String prefix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xf218cbc;
        int c = 253856956;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;

        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            int[] w = new int[4];
            int shift = c & 0x1f;
            int d = a - (c >> shift);
            w[0] = c - d;
            w[1] = b + d;
            w[2] = b >> (d & 0x1f);
            w[3] = Integer.rotateRight(b, shift);

            for (int t : w) {
                b = t + c;
            }

            c ^= seed * b + c * d;
            int f = d - Integer.rotateLeft(c, b & 0x1f);
            a = f + (b ^ f);
            // This is the only step where the key's hash h enters, so it changes the current
            // suffix only through b. The values a and c are already fixed for this entry and pick
            // up h from b at the next entry.
            b += h * c ^ a << (c & 0x1f);

            String suffix = Integer.toHexString(Integer.rotateLeft(c, 24) - b ^ a);
            out.put(p + k + suffix, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Returns min(64, max(0, length)) Longs, so a negative length gives an empty list and anything
     * above 64 gives 64. The state starts from seed ^ length, so the whole sequence, not only its
     * size, depends on length.
     */
    public List<Long> generateLongList(int length) {
        int a = seed ^ length;
        int b = Integer.reverseBytes(a) ^ 0xf218b6a;
        int c = 253856618;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, length));

        int i = 0;
        while (i < n) {
            // s counts down from n - 1 to 0 and serves only as a rotation amount in the last
            // selector branch.
            int s = (n - 1) - i;

            // Only the two low bits of a ^ seed choose among the four formulas for d.
            int selector = (a ^ seed) & 3;
            int d;
            if (selector == 0) {
                d = b - (b + a - c * a);
            } else if (selector == 1) {
                d = b + (seed * a + (Integer.reverseBytes(b) ^ a));
            } else if (selector == 2) {
                d = Integer.rotateLeft(a, c & 0x1f);
            } else {
                d = (b + seed) * 603 + Integer.rotateRight(a, s & 0x1f);
            }

            int j = 0;
            while (j < 3) {
                // a += a + a triples a, so three passes multiply it by 27 with int wraparound; a =
                // 1 becomes 27.
                a += a + a;
                d -= (a ^ d) + (a + a) * 401;
                j++;
            }

            int e = (c ^ ((d | d) ^ d & 0x19c) + (d - seed)) - (d + a);
            int f = d + (a >>> (a & 0x1f));
            b = f + f * e;
            c = e - e;

            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 9) - b ^ a) << 32 ^ c & 0xffffffffL));
            i++;
        }

        return out;
    }

    /**
     * Folds up to 32 longs, taken from the last one back to the first, into one packed long. Null
     * or empty input skips the loop and returns the packed initial state.
     */
    public long foldLongs(long[] input) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xf218c3f;
        int c = 253856831;

        int len = (input == null) ? 0 : Math.min(input.length, 32);

        int i = 0;
        while (i < len) {
            long x = input[(len - 1) - i];
            // Folds the high half onto the low half; x = 0x0000000100000002L gives 1 ^ 2 = 3.
            int folded = (int) (x ^ x >>> 32);

            a ^= (a | folded) ^ a & 0x302;
            b -= (c | seed) ^ c & 0x28c ^ ((a | seed) ^ a & 0x381);

            if (Integer.rotateLeft(a, seed & 0x1f) == b) {
                b ^= Integer.highestOneBit(a) ^ c;
            } else {
                a ^= c ^ c;
            }
            c ^= (Integer.bitCount(folded) ^ c) + Integer.rotateRight(b, folded & 0x1f);
            // Each pass clears the highest set bit of b, so three passes clear up to three of its
            // top bits. For b = 0b1011 the values are 0b0011, 0b0001, then 0; highestOneBit(0) is
            // 0, so further passes change nothing.
            for (int k = 0; k < 3; k++) {
                b ^= Integer.highestOneBit(b);
            }

            i++;
        }

        return (long) (Integer.rotateLeft(c, 20) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Returns the index of the last position among the first 32 whose running digest equals
     * target, or -1 if none does. The state starts from seed ^ target, so target both shapes the
     * digests and is what they are compared with. found is overwritten on every match, so later
     * matches win.
     */
    public int locateLastMatch(int[] input, int target) {
        int a = seed ^ target;
        int b = Integer.reverseBytes(a) ^ 0xf218ddf;
        int c = 253857247;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int found = -1;

        int i = 0;
        while (i < len) {
            int v = input[i];

            b -= a + v;
            int d = a + ((Integer.lowestOneBit(0) ^ c) + c);
            a = d + Integer.rotateLeft(d, v & 0x1f);
            c = c - (Integer.reverse(b) ^ b) ^ seed * b;

            int digest = Integer.rotateLeft(c, 26) + b ^ a;
            // The digest depends on all elements up to i, not only on input[i].
            if (digest == target) found = i;

            i++;
        }

        return found;
    }

    /**
     * Produces a byte array as long as the first 32 input bytes, each byte being the low 8 bits of
     * a value mixed from key and seed; null input gives an empty array.
     */
    public byte[] xorMixBytes(byte[] input, int key) {
        int a = key ^ seed;
        Integer.reverse(a);

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];

        int i = 0;
        while (i < len) {
            byte bb = input[i];

            int sq = a * a;
            int d = sq - ((Integer.highestOneBit(a) ^ sq) + (sq >>> (sq & 0x1f)));
            int c = d ^ d >>> (d & 0x1f);
            int k = 4;
            int last;
            // The body runs four times (k = 4, 3, 2, 1); last keeps c ^ seed as c stood before the
            // fourth XOR.
            do {
                last = c ^ seed;
                c ^= a << (seed & 0x1f);
            } while (--k > 0);

            // The cast keeps only the low 8 bits of the int, so higher bits have no effect.
            out[i] = (byte) (Integer.rotateLeft(c, 25) ^ a ^ last);
            i++;
        }

        return out;
    }

    /**
     * Another mix-then-sort variant: per-element values from chained state are ordered with a
     * selection sort, descending when desc is true.
     */
    public int[] mixSelectionSorted(int[] input, boolean desc) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xf218c3f;
        int c = 253856831;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        int i = 0;
        while (i < len) {
            int v = input[i];

            int shift = a & 0x1f;
            int d = b - (Integer.rotateLeft(c, shift) - ((b | c) ^ b & 0x198));
            // (a + c) & 3 is 0 through 3 and picks one of the four numbered updates. Cases 1, 2
            // and 3 do not read v, so for them v enters only at b below.
            int kind = a + c & 3;

            if (kind == 0) {
                a -= ((d | v) ^ d & 0x154) - (seed + d) * 741;
            } else if (kind == 1) {
                a += c * a - (Integer.reverse(seed) ^ a);
            } else if (kind == 2) {
                c ^= c >> shift;
            } else if (kind == 3) {
                d = (d + seed) * 947;
            } else {
                d -= a >>> (d & 0x1f);
            }

            a ^= a * a;
            // + binds tighter than ^, so this is d ^ (v + a).
            b = d ^ v + a;
            out[i] = Integer.rotateLeft(c, 14) - b ^ a;

            i++;
        }

        // selection sort
        int x = 0;
        while (x < len) {
            int best = x;
            int y = x + 1;
            while (y < len) {
                boolean pick = desc ? (out[y] > out[best]) : (out[y] < out[best]);
                if (pick) best = y;
                y++;
            }
            int tmp = out[x];
            out[x] = out[best];
            out[best] = tmp;
            x++;
        }

        return out;
    }

    /**
     * Multiplies each of the first 32 values by the positive factor (m + 1) / (|b| + 1), where m
     * is 7 bits of the state (0 to 127) and b is the state after that step. Because the factor is
     * positive and finite, signs are kept, zero stays zero, NaN stays NaN and infinities stay
     * infinite.
     */
    public double[] scaleDoubles(double[] input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xf218c93;
        int c = 253856915;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];

        int i = 0;
        while (i < len) {
            Double.doubleToLongBits(input[i]);

            int d = c + b;
            for (int k = 0; k < 3; k++) {
                a ^= (b + b) * 365;
            }
            int e = b ^ d * 759 + (Integer.lowestOneBit(b) ^ c);
            // a -= a - e leaves a equal to e.
            a -= a - e;
            int f = e - (a * c + ((a | a) ^ a & 0x2b1));
            b = f + ((f | a) ^ f & 0x11a);
            c += c << (c & 0x1f);

            // Casting b to double before Math.abs keeps the divisor positive even for
            // Integer.MIN_VALUE, giving 2147483648.0 + 1 rather than a negative int.
            out[i] = input[i] * (((Integer.rotateLeft(c, 21) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
            i++;
        }

        return out;
    }

    /**
     * Folds up to 32 longs, from last to first, into one packed long, reducing each to an int by
     * XORing its halves. The state persists across elements, so their order matters.
     */
    public long mixLongs(long[] input) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xf218b35;
        int c = 253856565;

        int len = (input == null) ? 0 : Math.min(input.length, 32);

        int i = 0;
        while (i < len) {
            long x = input[(len - 1) - i];
            int folded = (int) (x ^ x >>> 32);

            a ^= b * folded - a * b;
            // highestOneBit(folded) changes bits 0 and 1 of a only when folded is 1, 2 or 3;
            // otherwise sel is just the two low bits of a.
            int sel = (Integer.highestOneBit(folded) ^ a) & 3;
            if (sel == 0) {
                a -= b * a - Integer.rotateRight(a, c & 0x1f);
            } else if (sel == 1) {
                a = c * c;
            } else if (sel == 2) {
                Integer.reverse(b);
            } else {
                c ^= sel != 3 ? a ^ folded : c - b - folded * a;
            }

            b = Integer.rotateLeft(a, c & 0x1f) - (a >> (a & 0x1f) ^ a - seed);

            int guard = 0;
            // Runs four passes; each pass either changes c or mixes c and b into a, depending on a
            // signed comparison.
            while (guard < 4) {
                if ((Integer.lowestOneBit(c) ^ b) < b) {
                    c -= c ^ c;
                } else {
                    a ^= (c | b) ^ c & 0x317;
                }
                guard++;
            }

            i++;
        }

        return (long) (Integer.rotateLeft(c, 9) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Like splitWordsByHash, walks the first 64 characters from last to first and cuts pieces in
     * that reversed order. Here a piece ends whenever bit 0 of the gate value is 0. It returns an
     * array, and null or empty text gives an empty one.
     */
    public String[] splitHashedWords(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xf218b78;
        int c = 253856632;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        int i = 0;
        while (i < n) {
            char ch = s.charAt((n - 1) - i);

            int d = a - ch - (Integer.lowestOneBit(seed) ^ b);
            int e = b + (d >> (c & 0x1f));
            // The do-while runs twice, with k = 2 and then 1, so the threshold compared with d >>>
            // (e & 0x1f) drops from 2 to 1.
            int k = 2;
            do {
                if (d >>> (e & 0x1f) <= k) {
                    d -= e * e;
                } else {
                    e ^= c - seed;
                }
            } while (--k > 0);

            b = e ^ (e + ch) * 591 + (c - e);
            int f = d - (d - seed ^ c >> (seed & 0x1f));

            int guard = 0;
            // Runs two passes: the first compares f * 959 with c and the second (f + 1) * 959,
            // both with int wraparound.
            while (guard < 2) {
                if ((f + guard) * 959 < c) {
                    b -= f * f;
                } else {
                    c = (b >>> (b & 0x1f)) - (c & 0x16e ^ (c | b));
                }
                guard++;
            }

            a = f ^ f - c + Integer.rotateRight(b, b & 0x1f);

            cur.append(ch);

            int gate = (Integer.rotateLeft(c, 14) + b ^ a) & 1;
            if (gate == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }

            i++;
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scales the first 32 doubles by (m + 1) / (|b| + 1), with m from 0 to 127, and here the bits
     * of each value feed the state. Signs, zeros, NaN and infinities pass through unchanged in
     * kind because the factor is positive and finite.
     */
    public double[] scaleDoublesByHash(double[] input) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xf218e52;
        int c = 253857362;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];

        int i = 0;
        while (i < len) {
            // Keeps the low 32 bits of the IEEE 754 bit pattern; for 1.0 (0x3FF0000000000000) lo
            // is 0, and values that differ only in sign, exponent or the top 20 mantissa bits give
            // the same lo.
            int lo = (int) Double.doubleToLongBits(input[i]);

            int d = (a >> (a & 0x1f)) - a * b;
            b = (Integer.highestOneBit(c) ^ c) + (d - seed);
            c = Integer.rotateRight(d, c & 0x1f) ^ ((b | lo) ^ b & 0xc8) ^ c;

            int guard = 0;
            while (guard < 2) {
                if (b * d != b) {
                    b = Integer.rotateLeft(d, d & 0x1f);
                } else {
                    c ^= c * d;
                }
                guard++;
            }

            a = d - (b + d) * 85;
            // Runs three passes with k = 3, 2, 1; each picks a branch by the wrapped product b *
            // k.
            int k = 3;
            do {
                int e;
                if (b * k >= k) {
                    a = (a + lo) * 53;
                    e = seed ^ c;
                } else {
                    e = Integer.rotateLeft(c, k & 0x1f);
                }
                a ^= e;
            } while (--k > 0);

            out[i] = input[i] * (((Integer.rotateLeft(c, 8) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
            i++;
        }

        return out;
    }

    /**
     * Digests up to 16 rows of up to 16 cells into one packed long, skipping null rows and
     * advancing the state once per visited cell.
     */
    public long digestRows(int[][] grid) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xf218e75;
        int c = 253857397;

        int len = (grid == null) ? 0 : Math.min(grid.length, 16);

        int r = 0;
        while (r < len) {
            int[] row = grid[r];
            if (row == null) {
                // The increment before continue is required; without it r would stay on the null
                // row and the loop would never end.
                r++;
                continue;
            }

            int cols = Math.min(row.length, 16);
            int k = 0;
            while (k < cols) {
                int v = grid[r][k];

                int t = a + (c + b);
                // Runs three passes (n = 3, 2, 1), each feeding a bit-reversed b and c back into
                // b.
                int n = 3;
                do {
                    t += c - c;
                    b ^= (Integer.reverse(b) ^ c) + c * seed;
                } while (--n > 0);

                a = t ^ (seed + b) * 905;

                int p = 0;
                while (p < 4) {
                    if ((Integer.lowestOneBit(seed) ^ b) <= b) {
                        a -= (Integer.reverse(c) ^ a) + (c >>> (a & 0x1f));
                    } else {
                        a += (c | a) ^ c & 0x3a5;
                    }
                    p++;
                }

                int z = Integer.highestOneBit(seed) ^ c;
                c = (c ^ seed) + z;
                k++;
            }

            r++;
        }

        // Uses the same packing as digestMatrix, with a rotation of 18.
        return (long) (Integer.rotateLeft(c, 18) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters, read forwards, over 10 bins. Each character adds 1 to 4
     * (the two low bits of b plus one) to the bin chosen by the state, so the bin total lies
     * between n and 4n. Null text gives ten zeros.
     */
    public int[] histogram10(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xf218b4f;
        int c = 253856591;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        int[] bins = new int[10];

        int i = 0;
        while (i < n) {
            char ch = s.charAt(i);

            if (Integer.rotateRight(a, c & 0x1f) < 27) {
                b ^= (b + ch) * 31 ^ c - b;
            } else {
                c ^= a - b - a;
            }

            int d = b - (b - ch - Integer.rotateLeft(a, b & 0x1f));
            int e = d + (d - a + (d + d)) ^ (Integer.reverse(a) ^ c);
            c = c + a - (a << (seed & 0x1f));
            int f = (e + seed) * 933;
            a = f ^ (c >>> (seed & 0x1f) ^ (c ^ f));
            b = e ^ (Integer.reverse(e) ^ e);

            // Masking with 0x7fffffff clears the sign bit before % 10; without it a negative value
            // such as -7 would give -7 % 10 = -7, which is not a valid index.
            int bin = (Integer.rotateLeft(c, 25) - b ^ a) & 0x7fffffff;
            bins[bin % 10] += (b & 3) + 1;

            i++;
        }

        return bins;
    }

    /**
     * Counts the first 32 words under keys made of the trimmed word plus a hex suffix of 5 state
     * bits (0 to 1f, one or two characters). A null word contributes hash 0 and an empty trimmed
     * part, and the LinkedHashMap keeps keys in first-seen order. Because the suffix depends on
     * state chained across words, repeats of one word can fall under different keys, and only
     * repeats whose suffixes match add to the same count.
     */
    public Map<String, Integer> countTrimmedWords(String[] words) {
        int a = seed;
        int c = 0xf218de2 ^ Integer.reverse(a);

        int len = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        int i = 0;
        while (i < len) {
            String w = words[i];
            int h = (w == null) ? 0 : w.hashCode();

            int d = (Integer.reverseBytes(h) ^ a) - ((a << (a & 0x1f)) - (a & 0x2fb ^ (seed | a)));
            int e = d + h;
            // Runs four passes with k = 3 down to 0; + binds tighter than ^, so each pass sets d
            // to (d + e) ^ (e >>> k).
            for (int k = 3; k >= 0; k--) {
                d = d + e ^ e >>> (k & 0x1f);
            }
            a = e + ((e | e) ^ e & 0x5b ^ (d ^ c));
            Integer.reverse(d);
            Integer.reverseBytes(c);
            for (int k = 0; k < 4; k++) {
                // Applies four rounds of a = (a + d) * 37 with int wraparound.
                a = (a + d) * 37;
            }
            c ^= Integer.rotateRight(a, h & 0x1f);

            String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(d, 25) + c ^ a) & 0x1f);
            Integer prev = out.get(key);
            // The first occurrence stores 1; later ones unbox the count, add one and store the new
            // Integer.
            out.put(key, (prev == null) ? 1 : (prev + 1));
            i++;
        }

        return out;
    }

    /**
     * Produces one long per element by adding each step's packed state to a running total, so
     * out[i] - out[i - 1] recovers the value packed at step i; long addition wraps silently on
     * overflow.
     */
    public long[] accumulateLongs(int[] input) {
        int a = seed;
        Integer.reverseBytes(a);

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];

        int c = 253856678;
        long running = 0L;
        int i = 0;
        while (i < len) {
            int v = input[i];

            int d = a - ((c | c) ^ c & 0x19f);
            int k = 2;
            int j;
            // The body runs twice (k = 2, then 1), adding reverse(seed) ^ c to c each time.
            do {
                j = (c ^ c) + (d - d);
                c += Integer.reverse(seed) ^ c;
            } while (--k > 0);
            c ^= Integer.lowestOneBit(d);

            int m = 1;
            // m-- > 0 tests 1 and then decrements, so the body runs once, with m already 0.
            while (m-- > 0) {
                if (d - m == d) {
                    c -= (Integer.lowestOneBit(seed) ^ j) + (c ^ v);
                } else {
                    j -= (c | j) ^ c & 0xb ^ j - j;
                }
            }

            a = ((c | c) ^ c & 0x136) + (j - j);

            // Uses the same high/low packing as the digest methods.
            running += (long) (Integer.rotateLeft(c, 5) - j ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = running;

            i++;
        }

        return out;
    }

    /**
     * Scans the first 32 elements for positions where the running digest equals target. found is
     * overwritten on each match, so the highest matching index is returned, or -1 when none match.
     */
    public int findFirstMatch(int[] input, int target) {
        int a = seed ^ target;
        int b = Integer.bitCount(a) ^ 0xf218b76;
        int c = 253856630;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int found = -1;

        int i = 0;
        while (i < len) {
            int d = c ^ b * a + input[i] * c;
            for (int k = 0; k < 3; k++) {
                d = (seed + a) * 565;
            }

            b += (b + d) * 931 + (b - seed);
            c = d - ((d | b) ^ d & 0x2fa);

            // The digest mixes state carried from earlier elements, while a stays seed ^ target
            // throughout the loop.
            int digest = Integer.rotateLeft(c, 17) ^ a ^ b;
            if (digest == target) found = i;

            i++;
        }

        return found;
    }

    /**
     * Keeps the same contract as locateLastMatch: returns the highest index among the first 32
     * whose digest equals target, or -1.
     */
    public int locateMatchIndex(int[] input, int target) {
        int a = seed ^ target;
        int b = Integer.bitCount(a) ^ 0xf218ab4;
        int c = 253856436;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int idx = -1;

        int i = 0;
        while (i < len) {
            int x = input[i];

            int d = a ^ (a + c ^ a - seed);
            int shift = d & 0x1f;
            int e = c + (c * b + (d >> shift));
            // Runs three passes, each folding b * d and b << shift back into b.
            for (int k = 0; k < 3; k++) {
                b -= b * d ^ b << shift;
            }
            // The element x enters the state only here, as b -= d - x, so b gains x - d.
            b -= d - x;
            int f = d ^ e;
            c = e + (f + f);
            a = d - ((c | b) ^ c & 0x9f ^ c - d);

            int digest = Integer.rotateLeft(c, 31) ^ a ^ b;
            if (digest == target) idx = i;

            i++;
        }

        return idx;
    }

    /**
     * Runs min(length, 64) mixing steps starting from key ^ seed and returns an int built from the
     * final a, b and c. Null text counts as empty, and zero steps return a value fixed by key and
     * seed alone.
     */
    public int hashText(String text, int key) {
        int a = key ^ seed;
        int b = Integer.bitCount(a) ^ 0xf218bc6;
        int c = 253856710;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        int i = 0;
        while (i < n) {
            s.charAt((n - 1) - i);
            int mix = a + ((c | c) ^ c & 0x181);
            int d = (c + mix) * 357;
            int reversed;
            // c * d == c holds, for example, when c is 0 or d is 1; the product wraps.
            if (c * d == c) {
                c = d >> (seed & 0x1f);
                reversed = Integer.reverse(d);
            } else {
                reversed = Integer.reverse(c);
            }
            c += reversed ^ d;
            a = mix ^ (d + mix) * 795;
            b = a - d - (c - c);
            i++;
        }

        return Integer.rotateLeft(c, 31) + b ^ a;
    }

    /**
     * Keeps the same contract again: returns the last index among the first 32 whose digest equals
     * target, or -1.
     */
    public int locateMatchedIndex(int[] input, int target) {
        int a = seed ^ target;
        int b = Integer.reverse(a) ^ 0xf218e5f;
        int c = 253857375;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int found = -1;

        int i = 0;
        while (i < len) {
            int v = input[i];

            b += seed * b + Integer.rotateLeft(c, a & 0x1f);
            c = c - (Integer.rotateRight(a, c & 0x1f) - (b - b)) + (Integer.rotateRight(b, v & 0x1f) - (seed ^ a))
                    ^ b * v;
            a += c - a;

            // XOR with lowestOneBit clears the lowest set bit before two bits are taken; a = 6
            // (binary 110) becomes 4 and gives sel = 0.
            int sel = (Integer.lowestOneBit(a) ^ a) & 3;
            if (sel == 0) {
                a = a + a - ((seed | b) ^ b & 0x1e0);
            } else if (sel == 1) {
                b -= (a | b) ^ a & 0x21d;
            } else if (sel == 2) {
                a = Integer.reverseBytes(v) ^ c;
            } else {
                a += Integer.highestOneBit(a) ^ c;
            }

            int digest = Integer.rotateLeft(c, 31) - b ^ a;
            if (digest == target) found = i;

            i++;
        }

        return found;
    }

    /**
     * Digests up to 16 rows of up to 16 cells into a packed long, reading each row from its last
     * kept column back to the first; a null grid or null rows are skipped.
     */
    public long digestGrid(int[][] grid) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xf218b14;
        int c = 253856532;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        int r = 0;
        while (r < rows) {
            int[] row = grid[r];
            if (row == null) {
                // As in digestRows, r must advance before continue, or the loop would not end.
                r++;
                continue;
            }

            int cols = Math.min(row.length, 16);
            int k = 0;
            while (k < cols) {
                // (cols - 1) - k reads row[cols - 1] down to row[0], within the 16-column cap.
                int v = grid[r][(cols - 1) - k];

                for (int n = 0; n < 4; n++) {
                    Integer.lowestOneBit(n);
                }

                int m = 4;
                int d;
                // Runs with m = 4, 3, 2, 1; each pass overwrites d from a and m, so d ends up
                // holding the value computed with m = 1.
                do {
                    d = ((a | a) ^ a & 0x2d0) + (a + m) * 995;
                } while (--m > 0);

                b += (d | b) ^ d & 0x2d9;
                c = d * a + Integer.rotateLeft(d, b & 0x1f) + d;

                k++;
            }

            r++;
        }

        return (long) (Integer.rotateLeft(c, 4) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Returns the greatest common divisor of two positive longs derived from a and b, XORed with a
     * mix of a, b and seed. Taking abs on longs turns Integer.MIN_VALUE into 2147483648 instead of
     * leaving it negative. The added offsets keep A at least 1 and B at least 187, so the Euclid
     * loop always runs at least once.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0xf218bba;
        int z = y - (y ^ a);
        z -= (0xf218bba ^ z) - (x + 253856698);
        int m = (x + z) * 327 + (x + seed) * 607;

        int w = 2;
        do {
            // Runs with w = 2 and then 1; the test compares the signed value of (0xf218bba | z) ^
            // 0x132 with w.
            if (((0xf218bba | z) ^ 0x132) >= w) z = ((seed | 0xf218bba) ^ 0x220) + (m ^ m);
            else z ^= Integer.bitCount(253856698) ^ 0xf218bba;
        } while (--w > 0);

        long A = Math.abs((long) a) + (m & 0xff) + 1L;
        // B is |b| + 187, so b = 0 gives 187.
        long B = Math.abs((long) b) + 186 + 1L;
        // Applies Euclid's algorithm to longs; A = 11 and B = 187 step to (187, 11) and then (11,
        // 0), leaving A = 11.
        while (B != 0L) {
            long t = A % B;
            A = B;
            B = t;
        }
        // The right-hand operand is an int, promoted to long with sign extension, so a negative
        // mix sets all upper 32 bits of the result.
        return A ^ (Integer.rotateLeft(253856698, 1) - z ^ m);
    }

    /**
     * Produces up to 32 bytes, each the low 8 bits of a state value mixed from key and seed and
     * carried across positions; null input gives an empty array.
     */
    public byte[] xorMixBytesAlt(byte[] input, int key) {
        int a = key ^ seed;
        int b = Integer.reverse(a) ^ 0xf218ad5;
        int c = 253856469;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];

        int i = 0;
        while (i < len) {
            byte bb = input[i];

            int z = 0;
            // Runs two passes, each subtracting a shifted a from c and adding an unsigned-shifted
            // a to b.
            while (z < 2) {
                c -= a << (b & 0x1f);
                b += a >>> (seed & 0x1f);
                z++;
            }

            int[] idx = new int[3];
            c = Integer.rotateRight(c, seed & 0x1f) ^ b - a;
            // a ^= a ^ b leaves a equal to b.
            a ^= a ^ b;
            idx[0] = b ^ a;
            idx[1] = c + c;
            idx[2] = (b | b) ^ b & 0x1a2;
            // Runs three passes, one per idx entry, each subtracting (c >>> (seed & 0x1f)) - (c -
            // idx[k]) from a.
            for (int k = 0; k < 3; k++) {
                a -= (c >>> (seed & 0x1f)) - (c - idx[k]);
            }
            b ^= seed + c;

            out[i] = (byte) (Integer.rotateLeft(c, 7) + b ^ a);
            i++;
        }

        return out;
    }

    /**
     * Works like accumulateLongs: out[i] is the wrapping long sum of the packed state values of
     * steps 0 through i, over at most 32 elements.
     */
    public long[] prefixLongs(int[] input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xf218d64;
        int c = 253857124;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];

        long acc = 0L;
        int i = 0;
        while (i < len) {
            int v = input[i];

            int k = 0;
            // Runs four passes comparing seed + c with k = 0 to 3 as signed ints; the first branch
            // reads the element v.
            while (k < 4) {
                if (seed + c >= k) {
                    a = (c | v) ^ c & 0x111;
                } else {
                    c += (a + a) * 211;
                }
                k++;
            }

            int d = c ^ c << (c & 0x1f);
            b ^= (seed | b) ^ b & 0x152;

            int u = 3;
            // Runs three passes (u = 3, 2, 1).
            while (u > 0) {
                d += b + a ^ Integer.rotateRight(a, d & 0x1f);
                b = Integer.rotateRight(a, seed & 0x1f) + (seed + a) * 555;
                --u;
            }

            c = d - (Integer.lowestOneBit(b) ^ d);

            acc += (long) (Integer.rotateLeft(c, 23) ^ a ^ b) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
            i++;
        }

        return out;
    }

    /**
     * Groups the first 32 elements, visited from last to first, into at most 11 buckets keyed 0 to
     * 10. The TreeMap returns keys in ascending order, and only buckets that received a value
     * appear. Each list stores v ^ b rather than v, in visit order, so later inputs come first.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] input) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xf218d72;
        int c = 253857138;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        int i = 0;
        while (i < len) {
            int v = input[(len - 1) - i];

            int d = (b + seed) * 619;
            int e = c ^ c - c - (c + a);
            b = d ^ ((d | d) ^ d & 0xe1) - (a - d);
            Integer.reverseBytes(b);
            for (int k = 0; k < 2; k++) {
                e += a ^ a;
            }
            if (((a | a) ^ a & 0x1ae) != 3) {
                int f = a - (b - e);
                a = f - (f - seed - (f << (seed & 0x1f)));
            } else {
                b -= e - e;
            }
            a ^= e * e;
            c = e ^ (Integer.reverseBytes(a) ^ a);

            // Clearing the sign bit keeps the bucket index non-negative before % 11.
            int bucket = ((Integer.rotateLeft(c, 24) - b ^ a) & 0x7fffffff) % 11;

            List<Integer> lst = out.get(bucket);
            // Creates and registers each bucket's list on first use, so existing lists are
            // appended to rather than replaced.
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(bucket, lst);
            }
            lst.add(Integer.valueOf(v ^ b));

            i++;
        }

        return out;
    }

    /**
     * Maps the first 32 ints to mixed ints position by position, keeping their order; through the
     * chained state, each output also depends on every earlier element.
     */
    public int[] mixInts(int[] input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xf218cd3;
        int c = 253856979;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        int i = 0;
        while (i < len) {
            int x = input[i];

            // ((c + a) * 209) & 3 gives 0 through 3, so one of the four numbered cases runs.
            int domain = (c + a) * 209 & 3;
            switch (domain) {
                case 0:
                    c -= Integer.rotateLeft(c, seed & 0x1f) - Integer.rotateLeft(b, b & 0x1f);
                    break;
                case 1:
                    b ^= a + x;
                    break;
                case 2:
                    a ^= b - b ^ Integer.rotateRight(c, a & 0x1f);
                    break;
                case 3:
                    a -= Integer.rotateRight(c, c & 0x1f);
                    break;
                default:
                    c += Integer.rotateLeft(a, a & 0x1f) ^ ((a | a) ^ a & 0x3b9);
            }

            int d = c - (b + b - (seed + c) * 335);
            c = d - (b ^ d);
            b += Integer.reverseBytes(c) ^ b ^ seed * c;
            a += c >> (a & 0x1f);
            // Each of the three passes multiplies c by x, so c is scaled by x cubed; x = 0 zeroes
            // c on the first pass, and x = 1 leaves it unchanged.
            for (int k = 2; k >= 0; k--) {
                c *= x;
                a += c - k - Integer.rotateRight(b, seed & 0x1f);
            }

            out[i] = Integer.rotateLeft(c, 19) + b ^ a;
            i++;
        }

        return out;
    }

    /**
     * Produces one long per element, XOR-accumulated like foldToLongs, so out[i] ^ out[i - 1]
     * recovers the value packed at step i.
     */
    public long[] foldLongsFromInts(int[] input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xf218dfa;
        int c = 253857274;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];

        long rolling = 0L;
        int i = 0;
        while (i < len) {
            int v = input[i];

            int d = (a + c) * 809 ^ c * v;

            int k = 0;
            // Runs four passes with k = 0 to 3; the group (c | c) ^ (c & 0x2f5) decides whether d
            // is rebuilt from b, c and v or c is updated.
            while (k < 4) {
                if (((c | c) ^ c & 0x2f5) >= k) d = ((b | c) ^ b & 0x2b8) + ((b | v) ^ b & 0x25);
                else c += (Integer.reverse(d) ^ b) - Integer.rotateLeft(b, seed & 0x1f);
                k++;
            }

            int e = b - ((b >> (v & 0x1f)) - (b + d));
            b = e + (d + e) * 963;
            a = d - (Integer.highestOneBit(b) ^ c);

            rolling ^= (long) (Integer.rotateLeft(c, 22) + b ^ a) << 32 ^ c & 0xffffffffL;

            out[i] = rolling;
            i++;
        }

        return out;
    }

    /**
     * Counts the first 64 characters, read forwards, into 8 bins, adding 1 to 4 per character as
     * histogram10 does.
     */
    public int[] histogram8(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xf218c8c;
        int c = 253856908;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        int[] bins = new int[8];

        int i = 0;
        while (i < n) {
            char ch = s.charAt(i);

            int r = 4;
            // Runs four passes with r = 4, 3, 2, 1; the test (b ^ r) != r fails only when b is 0.
            do {
                if ((b ^ r) != r) {
                    a ^= (c + ch) * 245;
                } else {
                    b += c + b + (c + c) * 927;
                }
            } while (--r > 0);

            int d = b ^ c;
            a += d;
            b += d ^ Integer.rotateLeft(b, seed & 0x1f);
            c -= (seed ^ a) + Integer.rotateRight(a, ch & 0x1f);

            int digest = Integer.rotateLeft(c, 11) ^ a ^ b;
            // For non-negative ints % 8 matches & 7, so the index is the low three bits of the
            // digest; a digest of -1 gives 7.
            int idx = (digest & 0x7fffffff) % 8;
            bins[idx] += (b & 3) + 1;

            i++;
        }

        return bins;
    }

    /**
     * Another mix-then-sort variant, ending in the same stable insertion sort, descending when
     * desc is true.
     */
    public int[] mixInsertionSortedAlt(int[] input, boolean desc) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xf218b99;
        int c = 253856665;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        int i = 0;
        while (i < len) {
            int v = input[i];

            int d = a ^ c * c + (c ^ a);
            int t = 3;
            // Runs three passes with t = 3, 2, 1.
            do {
                if ((d ^ b) < t) {
                    c = (b + v) * 377 ^ Integer.rotateRight(d, b & 0x1f);
                } else {
                    b = d >> (b & 0x1f);
                }
            } while (--t > 0);

            a = d - (b * d + Integer.rotateLeft(d, d & 0x1f));
            c -= Integer.rotateRight(b, seed & 0x1f) - seed * b;
            out[i] = Integer.rotateLeft(c, 6) + b ^ a;
            i++;
        }

        // insertion sort
        int x = 1;
        while (x < len) {
            int key = out[x];
            int y = x - 1;
            while (y >= 0) {
                boolean cond = desc ? (out[y] < key) : (out[y] > key);
                if (!cond) break;
                out[y + 1] = out[y];
                y--;
            }
            out[y + 1] = key;
            x++;
        }

        return out;
    }

    /**
     * Splits the first 64 characters, walked from last to first, into pieces like
     * splitWordsByHash. A piece ends when bits 0 and 2 of the tail value are both 0, and the
     * method returns an ArrayList instead of an array.
     */
    public List<String> splitTokens(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xf218dc2;
        int c = 253857218;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        int i = 0;
        while (i < n) {
            char ch = s.charAt((n - 1) - i);

            int[] w = new int[4];
            int d = b + b;
            w[0] = d * 21;
            w[1] = Integer.highestOneBit(a) ^ c;
            w[2] = b * b;
            w[3] = d * 649;
            // Subtracts four derived words into a, one per pass.
            for (int k = 0; k < 4; k++) {
                a -= c * b ^ w[k] * b;
            }

            b = a * a + c * ch;
            c = b << (a & 0x1f);
            // Runs four passes, each choosing its branch by comparing an unsigned shift of a with
            // c as signed ints.
            for (int k = 0; k < 4; k++) {
                if (a >>> (c & 0x1f) > c) {
                    b += a * b - (Integer.lowestOneBit(c) ^ a);
                } else {
                    a += b - c;
                }
            }

            cur.append(ch);

            int tail = (Integer.rotateLeft(c, 17) ^ a ^ b) & 5;
            if (tail == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }

            i++;
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Maps one int to another without any input loop; a four-entry table z built from intermediate
     * values drives four rounds that fold each entry into f.
     */
    public int scrambleValue(int input) {
        int[] z = new int[4];
        int mixed = seed ^ input;
        int b = Integer.reverseBytes(mixed) ^ 0xf218c2c;
        int a = seed;

        int c = mixed - (((b | b) ^ b & 0x3c) - mixed * a);
        int d = b - (253856812 * c ^ (253856812 + c) * 897);
        int e = d - c + Integer.rotateLeft(d, a & 0x1f);
        // Subtracting a negative constant adds 67895880 to c.
        int f = c - -67895880;

        z[0] = (f + f) * 503;
        z[1] = seed + e;
        z[2] = e * input;
        z[3] = input ^ 0xf218c2c;

        int k = 0;
        while (k < z.length) {
            int m = z[k];
            // Each round rotates f by the low five bits of z[k] and XORs in f * z[k].
            f += Integer.rotateLeft(f, m & 0x1f) ^ f * m;
            k++;
        }

        int g = e + ((Integer.reverseBytes(253856812) ^ f) - ((seed | f) ^ f & 0x3dc));
        return Integer.rotateLeft(253856812, 27) - g ^ f;
    }

    /**
     * Another mix-then-sort variant; the insertion sort below breaks out explicitly and is stable
     * like the others.
     */
    public int[] mixSortedSimple(int[] input, boolean desc) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xf218ad7;
        int c = 253856471;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        int i = 0;
        while (i < len) {
            int v = input[i];

            int d = a - a ^ ((seed | b) ^ b & 0x301) ^ c;
            c = d + Integer.rotateLeft(b, d & 0x1f);
            a = c ^ b;
            int e = c - b;

            if (seed + e < c) {
                a += (c + c) * 877;
                c -= Integer.rotateRight(a, a & 0x1f) + Integer.rotateLeft(a, seed & 0x1f);
            } else {
                e = (e + c) * 413 - (a << (v & 0x1f));
            }
            b = e ^ ((seed | c) ^ c & 0xc3);
            out[i] = Integer.rotateLeft(c, 13) + b ^ a;
            i++;
        }

        // insertion sort
        int x = 1;
        while (x < len) {
            int key = out[x];
            int y = x - 1;
            while (y >= 0) {
                boolean pick = desc ? (out[y] < key) : (out[y] > key);
                if (pick) {
                    out[y + 1] = out[y];
                    y--;
                } else {
                    break;
                }
            }
            out[y + 1] = key;
            x++;
        }

        return out;
    }

    /**
     * Returns a string of min(length, 64) characters built from the text read last to first. Each
     * output char is 6 state bits plus 32, so it lies between ' ' (32) and '_' (95). Null text
     * gives an empty string.
     */
    public String mixString(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xf218e65;
        int c = 253857381;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        int i = 0;
        while (i < n) {
            char ch = s.charAt((n - 1) - i);

            int d = (a ^ c) + (c + c) * 541;
            // Runs three passes with z = 2, 1, 0; d becomes c - d when that is not smaller,
            // otherwise b absorbs d ^ z.
            for (int z = 2; z >= 0; z--) {
                int e = c - d;
                if (e >= d) {
                    d = e;
                } else {
                    b += d ^ z;
                }
            }

            a = (c >> (c & 0x1f)) + (c - seed);
            int f = Integer.rotateRight(c, ch & 0x1f) ^ Integer.rotateRight(a, a & 0x1f);
            c = f ^ (ch + f) * 961;

            // For example, a mixed value whose low 6 bits are 1 yields char 33, '!'.
            char out = (char) (((Integer.rotateLeft(c, 31) - b ^ a) & 0x3f) + 32);
            sb.append(out);

            i++;
        }

        return sb.toString();
    }

    /**
     * Produces one long per element, XOR-accumulated into acc; the packed value uses hi, the
     * element-shifted a, in place of c.
     */
    public long[] prefixLongsMix(int[] input) {
        int a = seed;
        int c = 0xf218c1b ^ Integer.bitCount(a);

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];

        long acc = 0L;
        int i = 0;
        while (i < len) {
            int v = input[i];

            int m = c - c & 3;
            if (m != 0) {
                if (m != 1) {
                    Integer.reverseBytes(a);
                } else {
                    c -= (seed | a) ^ a & 0x1f1;
                }
            }

            // Only the low five bits of v pick the shift, so v and v + 32 shift alike, though they
            // still differ in e and the products.
            int shift = v & 0x1f;
            int hi = a << shift;
            int d = c >> shift;
            int e = v ^ d;
            a = a ^ hi * v ^ e;
            c = d ^ (e ^ ((hi | d) ^ hi & 0x24e));

            // Uses the same high/low layout, with hi in the low word.
            acc ^= (long) (Integer.rotateLeft(hi, 26) ^ a ^ c) << 32 ^ hi & 0xffffffffL;
            out[i] = acc;
            i++;
        }

        return out;
    }

    /**
     * Runs the input through DigestMixer.mixInt, using a fresh DigestMixer on each call, then
     * mixes that result with seed and constants in a fixed sequence of steps.
     */
    public int scrambleViaHelper(int input) {
        int h = new DigestMixer().mixInt(input);

        int a = seed ^ h;
        int c = 253856455;
        int b = (Integer.reverseBytes(a) ^ 0xf218ac7) - (a + seed);
        int d = (Integer.lowestOneBit(h) ^ 0xf218ac7) + (253856455 - b);

        int w = 2;
        // Runs two passes, with w = 2 and then 1.
        do {
            b += 0xf218ac7 ^ b ^ b - b;
            d += (d + w) * 679 ^ (Integer.bitCount(253856455) ^ d);
        } while (--w > 0);

        // d + d wraps on overflow, so a large positive d can compare as negative and take the
        // first branch.
        if (d + d <= 253856455) {
            c = (b + b) * 393 ^ b - d;
        } else {
            d -= (b + 253856455) * 169 - (seed ^ 0xf218ac7);
        }

        return d ^ Integer.rotateLeft((d + d) * 225 - (Integer.reverseBytes(c) ^ b), 5) - b;
    }

    /**
     * Counts the first 64 characters, read forwards, into 14 bins, each character adding 1 to 4.
     */
    public int[] histogram14(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xf218d50;
        int c = 253857104;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        int[] bins = new int[14];

        int i = 0;
        while (i < n) {
            char ch = s.charAt(i);

            int d = c ^ (Integer.highestOneBit(seed) ^ b);
            int shift = ch & 0x1f;
            b ^= (a + ch) * 681 ^ Integer.rotateRight(d, shift);
            // a << shift uses the character's low five bits, and the branch choice compares signed
            // ints.
            if (a << shift < d) {
                a = a + (a << (d & 0x1f) ^ ((a | a) ^ a & 0xe2)) + (d - b);
            } else {
                b += seed * d - (d >>> (b & 0x1f));
            }

            int e = Integer.rotateLeft(b, d & 0x1f) ^ b - seed;
            c = e ^ Integer.rotateLeft(e, e & 0x1f);

            int fold = Integer.rotateLeft(c, 16) + b ^ a;
            // The mask keeps the index non-negative before % 14.
            int idx = (fold & 0x7fffffff) % 14;
            bins[idx] += (b & 3) + 1;
            i++;
        }

        return bins;
    }

    /**
     * Uses the same counting scheme over 12 bins but reads the characters from last to first.
     */
    public int[] histogram12(String text) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xf218bd3;
        int c = 253856723;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        int[] bins = new int[12];

        int i = 0;
        while (i < n) {
            char ch = s.charAt((n - 1) - i);

            int d = a - (b + ch ^ (b ^ c));

            // Runs three passes with j = 2, 1, 0, each rebuilding b from a rotated b, a shifted d
            // and the bit count of c.
            for (int j = 2; j >= 0; j--) {
                int z = b + (Integer.rotateRight(b, ch & 0x1f) - (d << (d & 0x1f)));
                b = z & 0x1e ^ (z | j) ^ (Integer.bitCount(c) ^ z);
            }

            c ^= (Integer.reverse(seed) ^ c) - (c + d) * 939;
            a = d + (c ^ d) + (c + c) * 753;

            int fold = Integer.rotateLeft(c, 11) + b ^ a;
            int idx = (fold & 0x7fffffff) % 12;
            bins[idx] += (b & 3) + 1;

            i++;
        }

        return bins;
    }
}
