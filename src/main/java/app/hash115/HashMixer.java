/*
 * Deterministic transforms of ints, strings, arrays and maps. Each method starts its own scratch
 * words (mostly local, loc and mix) from the seed field and a literal. It folds each input element
 * into them with shifts, rotations, multiplies and xors, then turns the final words into an output
 * value, a chunk cut, a bucket index or a key suffix. No method writes a field, so calls need no
 * order. The same seed and input give the same result, apart from what MixHasher8 returns in
 * mixIntWithHelper. Inputs are capped at 64 characters, 32 elements or 16 by 16 cells, and null
 * inputs are read as empty.
 */
package app.hash115;

import app.hash44.MixHasher8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HashMixer – utilitários de hashing, splitting, histogramas, sort e mapas.
 *
 * Tudo determinístico, derivado de {@code seed}.
 */
public final class HashMixer {

    /**
     * Set once by the constructor and final, so unlike seed it cannot change after construction.
     */
    public final long salt;
    /**
     * Public and mutable, and every method reads it at call time, several of them again inside
     * their loops, so assigning it changes all later results and a change made during a call
     * changes that call too.
     */
    public int seed = 802731;

    public HashMixer() {
        this.salt = 634463861L;
    }

    /** mixMapKeys: pega um Map e aplica alteração nas chaves. */
    public Map<String, String> mixMapKeys(Map<String, String> in, String prefix) {
        // The three scratch words carry over from entry to entry, so an entry's suffix depends on
        // every entry iterated before it, in the input map's iteration order.
        int local = seed;
        int loc = 634464212;
        int mix = Integer.bitCount(local) ^ 0x25D127D4;

        // LinkedHashMap keeps output entries in input iteration order; a null map returns this
        // empty map, not null.
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String pfx = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            // Concatenating with the empty string turns a null key into the text "null" instead of
            // throwing.
            String k = "" + e.getKey();

            int cur = seed;
            // The shift binds tighter than the mask, so this is (loc << (cur & 31)) & 3. With the
            // default seed 802731, cur & 31 is 11, which clears the two low bits, so case 0 is
            // taken each time. Case 2 needs seed & 31 of 0 or 1, and cases 1 and 3 need 0.
            switch (loc << (cur & 31) & 3) {
                case 0:
                    loc ^= (cur + mix) * 859;
                    break;
                case 1:
                    loc ^= cur + mix;
                    break;
                case 2:
                    // (local | local) is just local, so the addend is local with the bits of 0x1E6
                    // cleared.
                    local += (local | local) ^ local & 0x1E6;
                    break;
                default:
                    mix += mix * local;
                    break;
            }

            // + binds tighter than ^, so (local ^ mix) and the rotation are summed before being
            // xored with mix, then the whole word is bit-reversed.
            mix = Integer.reverse(mix ^ (local ^ mix) + Integer.rotateRight(local, loc & 31)) ^ local;
            loc ^= mix * mix;
            Integer.rotateRight(mix, local & 31);

            for (int i = 0; i < 2; i++) {
                local += loc * local ^ (Integer.highestOneBit(local) ^ local);
            }

            int hash = Integer.rotateLeft(loc, 21) ^ local ^ mix;
            // The suffix is unpadded lowercase hex of the 32-bit pattern, 1 to 8 digits, with a
            // negative hash always giving 8. Different keys can therefore meet, e.g. key "a" with
            // suffix "bc" and key "ab" with suffix "c", and the later put then replaces the
            // earlier value.
            String newKey = pfx + k + Integer.toHexString(hash);
            // A null value is stored as the text "null".
            out.put(newKey, "" + e.getValue());
        }
        return out;
    }

    /** chunkText: quebra o texto (lido de trás para frente) em blocos menores. */
    public List<String> chunkText(String text) {
        int local = seed;
        int loc = 634464729;
        int mix = Integer.reverse(local) ^ 0x25D129D9;

        // Null text is treated as empty, which gives an empty list. At most the first 64
        // characters are read.
        String t = (text == null) ? "" : text;
        int n = Math.min(t.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are taken from index n-1 down to 0, so chunks hold reversed text: "abc"
            // is fed as c, b, a.
            char c = t.charAt(n - 1 - i);

            // Arithmetic wraps on overflow; every term is int, and the products are reduced modulo
            // 2^32.
            loc = loc + (mix - c) - (mix + local) * 531 + (local ^ mix);
            int step = mix * mix + (local & 0x327 ^ (local | local));
            local = step + (Integer.reverseBytes(mix) ^ step ^ (seed + mix) * 611);

            for (int j = 0; j < 3; j++) {
                // The test is true only when loc * mix wraps to exactly mix, e.g. whenever mix is
                // 0 or loc is 1.
                if (loc * mix == mix) {
                    loc += local * loc;
                } else {
                    loc = mix + mix;
                }
            }

            for (int j = 0; j < 2; j++) {
                // mix - (mix + mix) is -mix, and local is set to loc - loc, which is 0, so the
                // next character starts with local at 0.
                mix -= mix + mix;
                local = loc - loc;
            }

            sb.append(c);

            // - binds tighter than ^. The current character ends a chunk only when bits 0 and 2 of
            // the mixed word are both clear.
            int cut = (Integer.rotateLeft(loc, 4) - mix ^ local) & 5;
            if (cut == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The tail is added only when non-empty, so no chunk is empty.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /** mixMatrix: aplica operações na matriz. */
    public long mixMatrix(int[][] m) {
        int local = seed;
        // The accumulated state is kept across every cell, so cell order (row by row, left to
        // right) affects the result.
        int loc = Integer.reverse(local) ^ 0x25D1269B;

        // Up to 16 rows and up to 16 columns per row are read; rows may differ in length, and a
        // null matrix gives 0 rows.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            // Null rows are skipped and add nothing to the state.
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int col = 0; col < cols; col++) {
                int[] parts = new int[3];
                int v = m[r][col];

                local ^= Integer.rotateLeft(local, local & 31) - (local + loc) * 561;
                int mix = loc + ((loc ^ local) + (loc + local));
                parts[0] = local - mix;
                parts[1] = v + mix;
                parts[2] = Integer.lowestOneBit(local) ^ mix;

                // Each pass overwrites mix, so mix leaves the loop as rotateLeft(local, parts[2] &
                // 31), where parts[2] uses the mix from before the loop.
                for (int k = 0; k < 3; k++) {
                    mix = Integer.rotateLeft(local, parts[k] & 31);
                }

                int acc = mix - (mix + 634463899 - (634463899 << (mix & 31)));
                // local is multiplied by the literal four times, so it is scaled by its fourth
                // power modulo 2^32.
                for (int k = 0; k < 4; k++) {
                    local *= 634463899;
                    acc ^= acc + acc ^ Integer.rotateLeft(634463899, k & 31);
                }

                loc = acc * acc - Integer.rotateLeft(634463899, local & 31);
            }
        }

        int mixed = Integer.rotateLeft(634463899, 9) ^ local ^ loc;
        // The shifted word fills only the high 32 bits, so the low 32 bits of the result always
        // hold the literal 634463899, and the mixed state lives in the high half.
        return ((long) mixed << 32) ^ (634463899 & 0xFFFFFFFFL);
    }

    /** mixMatrixAlt: variação da mixagem de matriz. */
    public long mixMatrixAlt(int[][] m) {
        int local = seed;
        int loc = 634464422;
        int mix = Integer.reverseBytes(local) ^ 0x25D128A6;

        // Same caps as mixMatrix: 16 rows, 16 columns per row; null matrix or null rows add
        // nothing.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int col = 0; col < cols; col++) {
                int v = m[r][col];

                // The cell value enters through local and then through x = local ^ v.
                local -= v;
                int x = local ^ v;
                int y = loc - x * x;
                loc = y + Integer.rotateLeft(x, y & 31);

                // k runs 2, 1, 0; each pass updates either loc or x, and the choice depends on the
                // values left by the pass before.
                for (int k = 2; k >= 0; k--) {
                    if (loc - k >= x) {
                        loc ^= ((seed | x) ^ x & 0x13D) - (Integer.bitCount(local) ^ loc);
                    } else {
                        x ^= ((local | loc) ^ local & 0x19D) + seed * loc;
                    }
                }

                int z;
                // The product wraps, so the sign of x * local decides this branch as much as the
                // magnitudes do.
                if (x * local >= local) {
                    loc = Integer.rotateRight(loc, v & 31) + (x >>> (x & 31));
                    z = loc - seed ^ x;
                } else {
                    z = loc - local;
                }
                // >> is arithmetic, so a negative loc stays negative for any shift below 32.
                mix = z + (loc >> (seed & 31));
            }
        }

        int mixed = Integer.rotateLeft(loc, 29) + mix ^ local;
        // The mask zero-extends loc, so a negative loc does not sign-fill the high half holding
        // mixed.
        return ((long) mixed << 32) ^ (loc & 0xFFFFFFFFL);
    }

    /** insertionSortInts: insertion sort em inteiros. */
    public int[] insertionSortInts(int[] a, boolean descending) {
        int local = seed;
        int loc = 0x25D12A57 ^ Integer.reverse(local);

        // At most 32 inputs are read; null input gives an empty array, and the output length
        // equals n.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        // The values sorted are mixed words, not the inputs: each a[i] reaches out[i] only through
        // the loc update where (local + k) * 661 > mix.
        for (int i = 0; i < n; i++) {
            int v = a[i];

            int sum = loc + local;
            int part = sum - sum * loc;
            int mix = part - (loc - part + local * loc);
            local += seed * loc;

            // The mask gives 0 to 3, so default stands for 3.
            switch ((Integer.reverse(local) ^ local) & 3) {
                case 0 -> mix = local - mix ^ seed * local;
                case 1 -> mix += Integer.lowestOneBit(seed) ^ loc;
                case 2 -> mix -= (local + local) * 559;
                default -> loc += (local + local) * 405;
            }

            for (int k = 0; k < 3; k++) {
                if ((local + k) * 661 > mix) {
                    loc ^= (loc + local) * 511 + (loc ^ v);
                } else {
                    loc += (local | k) ^ local & 0x33F;
                }
            }

            out[i] = Integer.rotateLeft(mix, 26) + loc ^ local;
        }

        // Insertion sort over out. Each key slides left past strictly greater values (ascending)
        // or strictly smaller ones (descending), so equal values keep their order. Ascending [5,
        // 2, 4]: i=1 moves 5 right, giving [2, 5, 4]; i=2 moves 5 again, giving [2, 4, 5].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            if (descending) {
                while (j >= 0 && out[j] < key) {
                    out[j + 1] = out[j];
                    j--;
                }
            } else {
                while (j >= 0 && out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                }
            }
            // j + 1 is the first slot not holding a value that should come after key, or 0 when
            // key goes first.
            out[j + 1] = key;
        }

        return out;
    }

    /** selectionSortInts: selection sort em inteiros. */
    public int[] selectionSortInts(int[] a, boolean descending) {
        int local = seed;
        int loc = 634464844;
        int mix = Integer.bitCount(local) ^ 0x25D12A4C;

        // At most 32 inputs; null gives an empty array.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = a[i];
            int scaled = (mix + seed) * 193;
            // Bits 0 to 4 of the input pick the rotation here and the shift in case 1 and in the
            // loop below.
            int shift = v & 31;
            int x = local + (scaled - Integer.rotateRight(loc, shift));
            // & binds tighter than ^, and * tighter than both, so this is x ^ (x & 0x10D) ^ (x *
            // v).
            mix = (x | x) ^ x & 0x10D ^ x * v;

            // The mask gives 0 to 3, so default stands for 3.
            switch ((Integer.reverse(mix) ^ loc) & 3) {
                case 0 -> mix ^= (seed + mix) * 499;
                case 1 -> mix -= (mix << shift) - (x + v);
                case 2 -> loc = (loc ^ x) + (loc + x);
                default -> x = (x + mix) * 733 + seed * mix;
            }

            for (int k = 0; k < 2; k++) {
                loc ^= Integer.rotateLeft(loc, shift) + (Integer.reverse(v) ^ loc);
                mix = (Integer.highestOneBit(mix) ^ mix) - (mix + seed);
            }

            local = x ^ (loc >>> (loc & 31)) + (loc ^ mix);

            out[i] = Integer.rotateLeft(loc, 8) - mix ^ local;
        }

        // Selection sort. For each i the extreme of out[i..n-1] is found, and only a strictly
        // better value moves best, so ties keep the earlier index. The swap can still reorder
        // equal values. Ascending [3, 1, 2]: i=0 swaps in 1, giving [1, 3, 2]; i=1 swaps in 2,
        // giving [1, 2, 3].
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** selectionSortIntsMixed: selection sort com “mixagem”. */
    public int[] selectionSortIntsMixed(int[] a, boolean descending) {
        int local = seed;
        int loc = 0x25D12717 ^ Integer.reverse(local);

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = a[i];
            Integer.rotateLeft(local, seed & 31);
            // r is local xored with its own byte-reversal; r * r then enters the sum.
            int r = Integer.reverseBytes(local) ^ local;
            int sum = (loc ^ v) + r * r;
            int mix = (Integer.bitCount(v) ^ sum) - Integer.rotateLeft(local, sum & 31);
            // (mix ^ mix) is 0, so local becomes the negated rotation of itself.
            local = (mix ^ mix) - Integer.rotateLeft(local, mix & 31);

            for (int k = 0; k < 4; k++) {
                int rot = k & 31;
                // The shifted value is compared as a signed int, so a shift that sets the top bit
                // sends the test to the else branch.
                if ((mix << rot) > 7) {
                    loc ^= (mix + loc) * 371 - (mix >> rot);
                } else {
                    // mix ^ (mix ^ local) is local, so this sets mix to local.
                    mix ^= mix ^ local;
                }
            }

            out[i] = Integer.rotateLeft(mix, 2) - loc ^ local;
        }

        // Same selection sort as selectionSortInts, with the same tie and swap behaviour.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** splitChunksArray: separa o texto em blocos – devolve array. */
    public String[] splitChunksArray(String s) {
        int local = seed;
        int loc = 634464360;
        int mix = Integer.reverseBytes(local) ^ 0x25D12868;

        // Null text is treated as empty; at most the first 64 characters are read, in forward
        // order.
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);

            // triple is 3 * loc, wrapping on overflow.
            int triple = loc + (loc + loc);
            int x = local ^ triple - seed;
            int y;
            // Compared as signed ints, so a large positive mix that wraps negative after the
            // multiply takes the else branch.
            if ((mix + c) * 15 >= 26) {
                x = (triple | triple) ^ triple & 0x2F9 ^ triple + seed;
                y = (x + mix) * 327;
            } else {
                y = triple + c;
            }

            int d = x - y;
            loc = d + c ^ mix - c;
            local = d + (d - d) ^ (Integer.highestOneBit(mix) ^ loc) - Integer.rotateRight(mix, mix & 31);

            sb.append(c);

            // A chunk ends after the current character only when bits 1 and 2 of the mixed word
            // are both clear.
            int cut = (Integer.rotateLeft(loc, 2) - mix ^ local) & 6;
            if (cut == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // A non-empty tail becomes the last element; empty input gives a zero-length array.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /** histogram5: classifica em 5 buckets. */
    public int[] histogram5(String s) {
        int local = seed;
        int loc = 634464521;
        int mix = Integer.reverseBytes(local) ^ 0x25D12909;

        // Null text is treated as empty; at most 64 characters are read, last one first.
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] bins = new int[5];

        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);

            int step = mix - ((mix + seed) * 511 - (local + mix)) + c;
            Integer.rotateLeft(loc, seed & 31);

            // loc becomes local with its lowest set bit cleared, independent of the old loc: local
            // 12 (binary 1100) gives 8, and local 0 gives 0.
            for (int j = 0; j < 4; j++) {
                loc = Integer.lowestOneBit(local) ^ local;
            }

            Integer.bitCount(loc);
            // Because local is rebuilt from step, the previous local reaches the next character
            // only through mix and step.
            local = seed * step;
            mix = step ^ (Integer.bitCount(local) ^ loc);

            int mixed = Integer.rotateLeft(loc, 22) + mix ^ local;
            // Clearing the sign bit keeps the index in 0 to 4: mixed = -1 gives 2147483647 % 5 =
            // 2.
            int idx = (mixed & 0x7FFFFFFF) % 5;
            // Each character adds 1 to 4, so the bins sum to between n and 4n; empty text leaves
            // all five at zero.
            bins[idx] += (mix & 3) + 1;
        }

        return bins;
    }

    /** hashStringWithSeed: hash simples com seed controlada. */
    public int hashStringWithSeed(String s, int key) {
        // The caller's key is xored with seed, so the same key under a different seed gives a
        // different hash.
        int local = key ^ seed;
        int loc = 634464713;
        int mix = Integer.reverseBytes(local) ^ 0x25D129C9;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);

            // (mix | mix) is mix, and & binds tighter than ^, so temp is mix with the bits of
            // 0x172 cleared.
            int temp = (mix | mix) ^ mix & 0x172;
            // (mix ^ mix) is 0, so mix is xored with seed * mix + c.
            mix ^= (mix ^ mix) + seed * mix + c;

            for (int k = 0; k < 3; k++) {
                int rot = Integer.rotateRight(local, mix & 31);
                temp = Integer.rotateRight(temp & 0x265 ^ (temp | mix), k & 31) ^ rot;
            }

            // loc depends only on this character's temp and local; earlier characters reach it
            // through mix.
            loc = temp ^ temp * local;
        }

        // For empty text loc keeps its literal start, and the result still varies with key and
        // seed through local and mix.
        return Integer.rotateLeft(loc, 28) ^ local ^ mix;
    }

    /** hashStringAlt: hash alternativo (variação). */
    public int hashStringAlt(String s, int key) {
        int local = key ^ seed;
        int loc = 634464265;
        int mix = Integer.reverse(local) ^ 0x25D12809;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);

            // >> is arithmetic, so a negative local keeps its sign after the shift.
            int x = mix + ((local >> (seed & 31)) + (Integer.bitCount(local) ^ local));
            for (int k = 0; k < 4; k++) {
                // When loc ^ k equals x, x += loc - x sets x to loc; otherwise local is xored with
                // a word built from seed and x.
                if ((loc ^ k) == x) {
                    x += loc - x;
                } else {
                    local ^= (seed | x) ^ x & 0x2C3;
                }
            }

            // Compared as signed ints; the char is widened to 0 to 65535.
            if (x + seed < ch) {
                int y = loc - ((loc | local) ^ loc & 0x1F5);
                mix = x - (y - x ^ (ch + y) * 215);
            } else {
                mix = x ^ loc - seed + (Integer.lowestOneBit(x) ^ local);
            }

            // << binds tighter than ^, so this is the rotation xored with the plain left shift of
            // mix.
            int mix2 = Integer.rotateLeft(mix, seed & 31) ^ mix << (seed & 31);
            loc = mix2 + ((local | mix2) ^ local & 0x53);
        }

        // - binds tighter than ^, so this is (rotateLeft(loc, 5) - mix) ^ local.
        return Integer.rotateLeft(loc, 5) - mix ^ local;
    }

    /** countStrings: conta chaves mistas. */
    public Map<String, Integer> countStrings(String[] items) {
        int local = seed;
        int loc = 634464782;
        int mix = Integer.reverseBytes(local) ^ 0x25D12A0E;

        // At most 32 items; null array gives an empty map.
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            // A null item counts as hash 0 and as the empty string for its key.
            int h = (s == null) ? 0 : s.hashCode();

            for (int k = 0; k < 1; k++) {
                mix -= mix + mix ^ Integer.rotateLeft(loc, loc & 31);
                local -= seed ^ loc ^ Integer.rotateLeft(loc, mix & 31);
            }

            for (int k = 0; k < 2; k++) {
                local = seed + mix - Integer.rotateLeft(mix, loc & 31);
                loc += (local + mix) * 579;
            }

            loc = loc + (h + loc + ((local | seed) ^ local & 0x2A6)) - local
                    ^ Integer.rotateLeft(mix, seed & 31);
            mix ^= (mix | mix) ^ mix & 0x320 ^ (loc ^ mix);

            String base = (s == null) ? "" : s.trim();
            int z = Integer.rotateLeft(loc, 12) ^ local ^ mix;
            // The suffix is z & 31 in hex, "0" to "1f" (26 gives "1a"). It depends on the running
            // state, so equal strings at different positions may land under different keys.
            // Strings that trim equal and get the same suffix share a count.
            String key = base + Integer.toHexString(z & 31);

            Integer prev = out.get(key);
            // First sight stores 1; each repeat of the same key adds 1.
            out.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return out;
    }

    /** splitTokensArray: separa o texto (de trás para frente) em tokens – devolve array. */
    public String[] splitTokensArray(String s) {
        int local = seed;
        int loc = 634464321;
        int mix = Integer.bitCount(local) ^ 0x25D12841;

        String t = (s == null) ? "" : s;
        // Null text is treated as empty; up to 64 characters are read, last one first.
        int n = Math.min(t.length(), 64);

        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);

            // sq is local - local², wrapping on overflow.
            int sq = local - local * local;
            int x = sq ^ sq * loc;
            local = x + (Integer.rotateRight(mix, x & 31) - (x ^ c));
            Integer.rotateRight(loc, local & 31);

            int zero = mix ^ mix;
            for (int k = 0; k < 4; k++) {
                loc ^= Integer.highestOneBit(seed) ^ mix;
            }

            // zero is 0 and (loc | loc) is loc, so y is loc with the bits of 0x378 cleared.
            int y = zero + (loc & 0x378 ^ (loc | loc));
            loc = (y + mix) * 257 + (mix ^ local) ^ y;

            sb.append(c);

            // A token ends after the current character only when bit 1 of the mixed word is clear.
            int cut = (Integer.rotateLeft(loc, 11) ^ local ^ mix) & 2;
            if (cut == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // A non-empty tail becomes the last token; empty input gives a zero-length array.
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens.toArray(new String[0]);
    }

    /** scaleDoubles: escala os elementos do array. */
    public double[] scaleDoubles(double[] a) {
        int local = seed;
        int loc = 634464323;
        int mix = Integer.reverseBytes(local) ^ 0x25D12843;

        // At most 32 values; null input gives an empty array.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            double dv = a[i];
            // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0 or 2.0
            // those bits are zero.
            int v = (int) Double.doubleToLongBits(dv);

            // The mask gives 0 to 3; default covers both 2 and 3.
            int pick = switch ((local - v) & 3) {
                case 0 -> mix - local + (seed + mix);
                case 1 -> loc << (local & 31);
                default -> (mix ^ mix) - (Integer.reverse(mix) ^ local);
            };
            int x = loc ^ pick;

            int y = local * x + mix * v;
            // x ^ x is 0, so loc becomes x.
            loc = x - (x ^ x);
            local = (y + (((mix | y) ^ mix & 0x142) - (mix << (y & 31))) + loc) * 623;

            for (int k = 0; k < 2; k++) {
                loc += Integer.lowestOneBit(v) ^ loc ^ (local + v) * 929;
                mix = local >> (local & 31);
            }

            mix -= Integer.reverseBytes(seed) ^ mix;

            // The multiplier is 1 to 128 and the divisor is at least 1. Integer.MIN_VALUE is cast
            // to double before abs, so it gives 2147483649.0. NaN stays NaN, signed zero keeps its
            // sign, and infinity stays infinite. Example: dv 2.0, masked bits 9, mix -4 gives 2.0
            // * 10 / 5 = 4.0.
            out[i] = dv * (((Integer.rotateLeft(loc, 18) - mix ^ local) & 0x7F) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** indexOfMatch: procura um valor e devolve o índice. */
    public int indexOfMatch(int[] a, int key) {
        // Both seed and the searched key seed the state, so the same array gives different matches
        // for different keys.
        int local = seed ^ key;
        int loc = 634464482;
        int mix = Integer.bitCount(local) ^ 0x25D128E2;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        // Stays -1 when no element matches, including for null or empty arrays.
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = a[i];
            int low = Integer.lowestOneBit(seed) ^ local;
            mix = low + mix * seed;
            int x = loc + (mix >>> (seed & 31));
            switch ((x ^ x) & 3) {
                case 0 -> mix ^= local * mix - (x >> (seed & 31));
                case 1 -> x = x ^ v ^ (mix ^ mix);
                case 2 -> local += (Integer.reverse(local) ^ x) - ((local | v) ^ local & 0x5F);
                case 3 -> mix = x & 0x341 ^ (x | mix);
                default -> local = x - local;
            }

            for (int k = 0; k < 4; k++) {
                // & binds tighter than ^, and the test is signed, so a negative mixed word takes
                // the first branch whenever local is not smaller.
                if (((mix | k) ^ mix & 0x21E) <= local) {
                    x = (x ^ Integer.lowestOneBit(v)) + seed * local;
                } else {
                    mix ^= mix * x;
                }
            }

            local += v ^ local;
            loc = x - ((x ^ mix) - (mix >>> (seed & 31)));
            // The mixed word, not a[i], is compared with key. found is overwritten on each match
            // with no early exit, so the last matching index among the first 32 is returned.
            if ((Integer.rotateLeft(loc, 21) ^ local ^ mix) == key) {
                found = i;
            }
        }

        return found;
    }

    /** prefixMapKeys: coloca um prefixo em todas as chaves do Map. */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int local = seed;
        int loc = 634464033;
        int mix = Integer.bitCount(local) ^ 0x25D12721;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns this empty map; a null prefix becomes empty below.
        if (in == null) return out;

        String pfx = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> entry : in.entrySet()) {
            // A null key becomes the text "null", and its hashCode is used.
            String k = "" + entry.getKey();
            int hv = k.hashCode();

            // The locals cancel, so x equals hv.
            int x = local - (local - hv);
            int y = Integer.rotateRight(mix, x & 31) + (loc + (mix ^ mix ^ mix + loc) + x) * 439;
            int rl = Integer.rotateLeft(x, y & 31);
            int hs = hv & 31;
            int z = rl - Integer.rotateRight(x, hs) ^ y;
            loc = z + (Integer.rotateLeft(z, mix & 31) - (mix ^ z)) - Integer.rotateLeft(mix, hs);
            local = mix - x;

            // + binds tighter than ^. The suffix is unpadded hex, so different keys can produce
            // the same new key and the later value then replaces the earlier one.
            String newKey = pfx + k + Integer.toHexString(Integer.rotateLeft(loc, 20) + mix ^ local);
            // A null value is stored as "null".
            out.put(newKey, "" + entry.getValue());
        }
        return out;
    }

    /** chunkWords: divide um texto em blocos. */
    public List<String> chunkWords(String text) {
        int local = seed;
        int loc = 634464654;
        int mix = Integer.reverse(local) ^ 0x25D1298E;

        // Null text is treated as empty; up to 64 characters are read in forward order.
        String t = (text == null) ? "" : text;
        int n = Math.min(t.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);

            int x = local - (local >> (loc & 31) ^ loc - seed) ^ mix ^ loc - ch;
            local = x - (x ^ seed ^ x + mix);

            // k runs 4 down to 1; each pass either xors loc with two rotations or leaves local as
            // it is.
            for (int k = 4; k > 0; k--) {
                if (Integer.rotateRight(loc, k & 31) < mix) {
                    loc ^= Integer.rotateRight(loc, local & 31) ^ Integer.rotateRight(mix, ch & 31);
                } else {
                    local += mix ^ mix;
                }
            }

            for (int j = 1; j >= 0; j--) {
                // Equal only when the rotated local is exactly 1 on the first pass or 0 on the
                // second.
                if (Integer.rotateLeft(local, local & 31) == j) {
                    local -= (local + local) * 53 ^ Integer.rotateLeft(local, ch & 31);
                } else {
                    local ^= loc << (loc & 31);
                }
            }

            sb.append(ch);
            // A chunk ends after the current character only when bits 0 and 1 of the mixed word
            // are both clear.
            int cut = (Integer.rotateLeft(loc, 25) - mix ^ local) & 3;
            if (cut == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // A non-empty tail is appended; empty text gives an empty list.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /** mixBytes: aplica mixagem leve em bytes. */
    public byte[] mixBytes(byte[] a, int key) {
        // The key and seed together start the state, so output bytes change with either.
        int local = key ^ seed;
        int loc = 634464722;
        int mix = Integer.reverseBytes(local) ^ 0x25D129D2;

        // At most 32 bytes; null gives an empty array.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // The byte is sign-extended, so v ranges from -128 to 127; 0xFF arrives as -1.
            int v = a[i];

            // (local - local) is 0, so x starts as loc.
            int x = loc - (local - local);
            int y = local - ((mix + mix) * 75 - (mix + x));
            mix += ((y | y) ^ y & 0xCA) + (Integer.lowestOneBit(x) ^ x);

            Integer.rotateLeft(mix, seed & 31);
            Integer.rotateLeft(x, x & 31);
            Integer.rotateLeft(y, v & 31);

            for (int k = 0; k < 4; k++) {
                y -= (Integer.reverseBytes(x) ^ mix) - (mix + mix) * 619;
            }

            loc = x - (Integer.reverseBytes(mix) ^ x);
            // The input byte enters here, and the result carries into the next byte through loc,
            // local and mix.
            local = y * v ^ (y + v) * 579;
            // The cast keeps only the low 8 bits: a mixed word ending in 0xAB gives -85.
            out[i] = (byte) (Integer.rotateLeft(loc, 23) ^ local ^ mix);
        }
        return out;
    }

    /** mixBytesAlt: variação da mixagem de bytes. */
    public byte[] mixBytesAlt(byte[] a, int key) {
        int local = key ^ seed;
        int loc = 634464717;
        int mix = Integer.reverse(local) ^ 0x25D129CD;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            int v = a[i];

            // & binds tighter than ^, so this is (loc | seed) ^ (loc & 0x1B5).
            mix ^= (loc | seed) ^ loc & 0x1B5;
            loc ^= (mix << (seed & 31)) - Integer.rotateRight(loc, local & 31);

            for (int k = 0; k < 1; k++) {
                // With the default seed, seed & 31 is 11. Because 11 and 32 are coprime, rotating
                // by 11 returns the same word only when mix is 0 or -1.
                if (Integer.rotateLeft(mix, seed & 31) == mix) {
                    local += Integer.rotateRight(mix, v & 31) + (seed ^ mix);
                } else {
                    loc += loc * loc;
                }
            }

            // Negative bytes mask too: v = -1 gives shift 31.
            int shift = v & 31;
            int rot = Integer.rotateRight(local, shift);
            local = rot - ((rot << shift) + (rot >>> (rot & 31)));

            // Signed test: every negative mix gives a negative mix ^ 1 and takes the else branch.
            if ((mix ^ 1) >= 16) {
                mix += seed;
            } else {
                local = local >>> 1 ^ seed * mix;
            }

            out[i] = (byte) (Integer.rotateLeft(loc, 12) ^ local ^ mix);
        }
        return out;
    }

    /** histogram13: histograma com 13 buckets. */
    public int[] histogram13(String s) {
        int local = seed;
        int loc = 634464264;
        int mix = Integer.bitCount(local) ^ 0x25D12808;

        // Null text is treated as empty; up to 64 characters are read in forward order.
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] buckets = new int[13];

        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);

            int t0 = loc + local * local;
            mix += t0 + t0;
            // & binds tighter than ^ and >> lower than both, so this subtracts (seed | t0) ^ (t0 &
            // 0x146) ^ (t0 >> (c & 31)).
            local -= (seed | t0) ^ t0 & 0x146 ^ t0 >> (c & 31);

            for (int j = 0; j < 2; j++) {
                local -= mix + t0 + (t0 >> (seed & 31));
                mix ^= local ^ local;
            }

            // The character enters loc here, and t0 carries loc into the next character.
            loc = t0 + (local ^ c);

            switch ((mix - local) & 3) {
                case 0 -> mix += c + loc ^ mix >>> (mix & 31);
                case 1 -> local ^= (c + local) * 767 - (Integer.bitCount(mix) ^ loc);
                case 2 -> mix += local + loc;
                case 3 -> mix += mix - mix;
                default -> mix ^= c ^ mix;
            }

            int mixed = Integer.rotateLeft(loc, 23) + mix ^ local;
            // The index is 0 to 12 (masked value 40 gives 40 % 13 = 1), and each character adds 1
            // to 4.
            buckets[(mixed & 0x7FFFFFFF) % 13] += ((mix & 3) + 1);
        }

        return buckets;
    }

    /** mixIntA: aplica 1 rodada de mixagem em um int. */
    public int mixIntA(int x) {
        // One pass with no loop: x and seed set local, and x also enters loc through x * rot.
        int local = seed ^ x;
        Integer.rotateRight(634464730, (Integer.reverse(local) ^ 0x25D129DA) & 31);

        int rot = Integer.rotateRight(local, seed & 31);
        // & binds tighter than ^, so y is (rot | local) ^ (rot & 0x131).
        int y = (rot | local) ^ rot & 0x131;
        int loc = local + ((seed + y) * 529 - (rot + rot) * 251) + x * rot;
        // - binds tighter than ^, so the result is (rotateLeft(rot, 15) - y) ^ loc.
        return Integer.rotateLeft(rot, 15) - y ^ loc;
    }

    /** chunkTokens: separa texto (de trás para frente) em tokens simples. */
    public List<String> chunkTokens(String text) {
        int local = seed;
        int loc = 634464612;
        int mix = Integer.bitCount(local) ^ 0x25D12964;

        // Null text is treated as empty; up to 64 characters are read, last one first.
        String t = (text == null) ? "" : text;
        int n = Math.min(t.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);

            Integer.reverse(loc);
            Integer.rotateRight(local, seed & 31);

            // Four rotations by seed & 31 equal one rotation by 4 * (seed & 31) mod 32; with the
            // default seed that is 44 mod 32 = 12.
            for (int j = 0; j < 4; j++) {
                mix = Integer.rotateRight(mix, seed & 31);
            }

            // + binds tighter than ^, so x = loc ^ (loc * loc ^ (loc + mix)).
            int x = loc ^ (loc * loc ^ loc + mix);
            loc = x + x;
            mix = mix ^ mix + local ^ (seed + loc) * 967 + (local - ch);

            sb.append(ch);
            // A token ends after the current character only when bit 1 of the mixed word is clear.
            int cut = (Integer.rotateLeft(loc, 31) + mix ^ local) & 2;
            if (cut == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // A non-empty tail is appended; empty text gives an empty list.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /** mixIntB: uma rodada de mixagem. */
    public int mixIntB(int value) {
        int local = value ^ seed;
        int loc = 634464699;
        int mix = Integer.bitCount(local) ^ 0x25D129BB;

        // * binds tighter than ^, so x = local ^ (2 * local * 137).
        int x = local ^ (local + local) * 137;
        for (int i = 0; i < 1; i++) {
            // The single pass updates either mix or loc, decided by a signed, wrapping sum.
            if (x + mix > loc) {
                mix -= (Integer.lowestOneBit(value) ^ x) - (mix << (seed & 31));
            } else {
                loc ^= (mix >> (loc & 31)) - ((loc | x) ^ loc & 0x189);
            }
        }

        // base is loc² xored with loc.
        int base = loc * loc ^ loc;
        int mix3 = x ^ (base ^ mix) - Integer.rotateRight(mix, mix & 31);
        int sum = base + mix;
        int mix4 = mix3 + (sum * 581 - (seed ^ mix3)) ^ sum;
        // - binds tighter than ^, so the result is (rotateLeft(base, 16) - mix) ^ mix4.
        return Integer.rotateLeft(base, 16) - mix ^ mix4;
    }

    /** mixIntC: variação da mixagem com rotações. */
    public int mixIntC(int value) {
        int local = seed ^ value;
        int mix = Integer.bitCount(local) ^ 0x25D127B6;

        // (local ^ local) is 0, so x is the literal minus (seed + mix).
        int x = 634464182 + (local ^ local) - (seed + mix);
        int y = x - (x ^ mix);
        // The low 5 bits of value set the rotation used in the loop below.
        int shift = value & 31;
        int acc = y - (Integer.rotateLeft(local, shift) - (local + y));
        int rev = Integer.reverse(mix) ^ acc;

        for (int i = 0; i < 3; i++) {
            // Each pass also subtracts its index i, so the three passes differ even from equal
            // starting values.
            acc = acc + (Integer.rotateRight(acc, shift) - (acc + mix)) - i - (mix - rev);
        }

        Integer.lowestOneBit(rev);
        int revShift = rev & 31;
        Integer.rotateLeft(mix, revShift);
        Integer.rotateRight(rev, revShift);

        for (int i = 0; i < 3; i++) {
            // Three rounds of acc ^= acc * rev; rev is fixed here, so the rounds depend only on
            // acc and rev.
            acc ^= acc * rev;
        }

        return Integer.rotateLeft(acc, 28) - mix ^ rev;
    }

    /** mixIntD: mais uma variação. */
    public int mixIntD(int value) {
        int loc = value ^ seed;
        int loc2 = Integer.bitCount(loc) ^ 0x25D126A5;
        int loc3 = seed;
        // loc4 combines the literal with products of loc, loc2 and seed, all wrapping.
        int loc4 = 634463909 - loc2 * loc + ((loc + loc3) * 977 - (loc ^ loc3));

        // Signed, wrapping test; the then-branch changes loc and loc2, the else-branch keeps them.
        if (loc2 + loc3 >= loc4) {
            loc += loc3 * loc4;
            loc2 ^= loc2 << (loc & 31);
        } else {
            loc4 -= loc ^ loc;
        }

        // - binds tighter than ^, so the result is loc ^ (rotateLeft(..., 12) - loc2).
        return loc ^ Integer.rotateLeft(
                loc4 - (Integer.rotateLeft(loc2, loc2 & 31) + ((loc2 | loc2) ^ loc2 & 0x3DC)),
                12
        ) - loc2;
    }

    /** groupByModulo3: agrupa ints em 3 buckets usando a mixagem. */
    public Map<Integer, List<Integer>> groupByModulo3(int[] a) {
        int local = seed;
        int loc = Integer.reverseBytes(local) ^ 0x25D12876;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        // Bucket keys appear in the order they are first hit; a bucket that receives no value is
        // absent, and null input gives an empty map.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = a[i];
            // * binds tighter than ^, so temp = local ^ ((loc + seed) * 271).
            int temp = local ^ (loc + seed) * 271;
            local = temp ^ seed + temp;

            // The literal is 2 mod 4, so the selector is 0 when local is even and 2, handled by
            // default, when local is odd.
            switch (634464374 * local & 3) {
                case 0 -> loc ^= 634464374 >> (v & 31);
                case 1 -> loc += loc * 634464374 - (loc ^ 0x25D12876);
                default -> { /* não muda */ }
            }

            loc -= loc ^ local;
            int mixed = Integer.rotateLeft(634464374, 12) ^ local ^ loc;
            // Clearing the sign bit keeps k in 0 to 2.
            int k = (mixed & 0x7FFFFFFF) % 3;

            List<Integer> bucket = buckets.get(k);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(k, bucket);
            }
            // The stored value is v ^ loc, not v itself, so buckets hold mixed values.
            bucket.add(v ^ loc);
        }
        return buckets;
    }

    /** mixArray: mixa um vetor de inteiros elemento a elemento. */
    public int[] mixArray(int[] a) {
        int local = seed;
        int loc = 634463883;
        int mix = Integer.bitCount(local) ^ 0x25D1268B;

        // At most 32 elements; null gives an empty array.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = a[i];

            // local cancels, so x is mix - seed + v, wrapping.
            int x = local + (mix - seed - (local - v));
            if (mix >>> (mix & 31) == x) {
                loc += Integer.rotateLeft(loc, seed & 31) + (mix + mix) * 115;
                mix = loc * v;
            } else {
                loc += Integer.rotateLeft(x, seed & 31);
            }

            int shift = v & 31;
            Integer.rotateRight(mix, shift);
            int y = x >>> (loc & 31);
            local = x ^ x * x;
            // & binds tighter than ^, and - tighter than both, so z = y ^ (((loc | y) ^ (loc &
            // 0x58)) - (v ^ loc)).
            int z = y ^ ((loc | y) ^ loc & 0x58) - (v ^ loc);
            mix = z ^ Integer.rotateLeft(z, shift);

            // + binds tighter than ^, so out[i] is (rotateLeft(loc, 25) + mix) ^ local.
            out[i] = Integer.rotateLeft(loc, 25) + mix ^ local;
        }

        return out;
    }

    /** countStringsAlt: conta strings em mapa (uma segunda variação). */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int local = seed;
        int loc = 634464602;
        int mix = Integer.bitCount(local) ^ 0x25D1295A;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null item uses hash 0 and the empty string as its base.
            int h = (s == null) ? 0 : s.hashCode();

            int shift = loc & 31;
            int x = mix ^ (Integer.rotateLeft(local, shift) ^ local + loc);
            mix = x + (Integer.reverse(local - ((local | loc) ^ local & 0x3A1 ^ local >> shift)) ^ x);

            // >> binds looser than -, so the whole difference is shifted right arithmetically by
            // loc's low 5 bits.
            local = loc - seed - Integer.rotateLeft(loc, seed & 31) >> shift;
            loc += local >> shift;

            // The string's hash enters the state only in these four passes.
            for (int k = 4; k > 0; k--) {
                local = local * seed + (Integer.reverse(h) ^ loc);
                mix ^= local + mix;
            }

            String base = (s == null) ? "" : s.trim();
            int same = Integer.rotateLeft(loc, 30) + mix ^ local;
            // The suffix is 0 to 31 in hex; the count groups equal trimmed strings that also get
            // the same suffix.
            String key = base + Integer.toHexString(same & 31);
            Integer prev = out.get(key);
            out.put(key, (prev == null) ? 1 : (prev + 1));
        }

        return out;
    }

    /** mixIntWithHelper: usa mixSingle de MixHasher8 antes da mixagem. */
    public int mixIntWithHelper(int value) {
        // A new helper is built on each call, and its mixSingle result is the only way value
        // enters this method.
        MixHasher8 h = new MixHasher8();
        int mixedLocal = h.mixSingle(value);

        int local = seed ^ mixedLocal;
        int loc = 634464003;
        int mix = Integer.bitCount(local) ^ 0x25D12703;

        int x = Integer.reverse(mixedLocal) ^ mix ^ (local ^ Integer.reverse(local));

        // i runs 1 then 0; each pass either rotates loc or adds to x.
        for (int i = 1; i >= 0; i--) {
            if (x - loc == i) {
                loc ^= Integer.rotateRight(loc, seed & 31) ^ Integer.rotateLeft(loc, x & 31);
            } else {
                x += (mix ^ loc) - Integer.rotateRight(loc, x & 31);
            }
        }

        // loc - (loc - seed) is seed, so loc leaves this loop equal to seed.
        for (int i = 0; i < 2; i++) {
            loc -= loc - seed;
        }

        int temp = mix - ((seed + mix) * 517 + (x + mix));
        // & binds tighter than ^, so the last term is loc with the bits of 0x1AE cleared.
        int out = Integer.bitCount(x) ^ loc ^ temp ^ ((loc | loc) ^ loc & 0x1AE);
        // - binds tighter than ^, so the result is x ^ (rotateLeft(loc, 22) - out).
        return x ^ Integer.rotateLeft(loc, 22) - out;
    }

    /** mixIntE: adaptação da mixagem para 1 int. */
    public int mixIntE(int value) {
        int local = seed ^ value;
        int loc2 = 634464300;
        int loc = Integer.reverse(local) ^ 0x25D1282C;

        int loc3 = (local + local) * 531 + ((local | 0x25D1282C) ^ 0xC);
        for (int i = 0; i < 3; i++) {
            // loc and loc2 do not change in these passes (d - d is 0), so loc3 ends as loc2 - loc
            // - rotateLeft(loc, loc2 & 31).
            loc3 = loc2 - loc - Integer.rotateLeft(loc, loc2 & 31);
            int d = loc - loc2;
            loc2 += d - d;
        }

        int x = (loc2 + value) * 173 ^ loc3;
        int shift = value & 31;
        // value's low 5 bits set both the rotation and the left shift of x.
        int mixed = (loc ^ Integer.rotateLeft(x, shift) - Integer.rotateLeft(loc, loc2 & 31)) - (x << shift);
        return Integer.rotateLeft(loc2, 17) ^ x ^ mixed;
    }

    /** histogram10: histograma em 10 buckets (variação do histogram5). */
    public int[] histogram10(String s) {
        // mix is fixed for the whole call, so each bin index depends only on the character.
        int mix = Integer.bitCount(seed) ^ 0x25D1289E;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] bins = new int[10];

        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);

            for (int j = 0; j < 2; j++) {}

            // + binds tighter than ^: k is (rotateLeft(literal, 10) + mix) ^ ((mix ^ c) + (mix >>>
            // (c & 31))), so every occurrence of a character lands in the same bin.
            int k = Integer.rotateLeft(634464414, 10) + mix ^ (mix ^ c) + (mix >>> (c & 31));
            int idx = (k & 0x7FFFFFFF) % 10;
            // The increment is the same for every character. With the default seed,
            // bitCount(802731) is 13 and mix & 3 is 3, so each character adds 4 and the bins sum
            // to 4n.
            bins[idx] += (mix & 3) + 1;
        }

        return bins;
    }

    /** splitTokensAlt: segmentação de tokens com outra topologia de mixagem. */
    public String[] splitTokensAlt(String s) {
        int loc = seed;
        Integer.reverseBytes(loc);

        // Null text is treated as empty; up to 64 characters are read in forward order.
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int loc2 = 634464539;

        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int low = Integer.lowestOneBit(loc2) ^ loc;

            int local;
            // Shift before compare, signed, against the char widened to 0 to 65535.
            if (loc << (loc2 & 31) < c) {
                // reverseBytes moves the char's two bytes to the top of the int.
                loc2 ^= (Integer.reverseBytes(c) ^ low) - (low ^ loc);
                local = loc - (low << (loc2 & 31));
            } else {
                local = loc ^ loc2;
            }

            int diff = loc2 - c;
            // The seed's low 5 bits give the shift here and in the update of loc.
            int mixed = diff - (local << (seed & 31));
            loc = local + (mixed >> (seed & 31));

            sb.append(c);

            // A token ends after the current character only when bits 0 and 2 of the mixed word
            // are both clear.
            int cut = (Integer.rotateLeft(loc2, 30) + mixed ^ loc) & 5;
            if (cut == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // A non-empty tail becomes the last token; empty input gives a zero-length array.
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens.toArray(new String[0]);
    }

    /** mixIntF: mais uma variação da mixagem. */
    public int mixIntF(int value) {
        int loc = seed ^ value;
        int loc2 = Integer.bitCount(loc) ^ 0x25D1292C;
        int loc4 = 634464556;

        int loc3 = loc + ((634464556 + loc2) * 461 + (loc2 - 634464556));
        // loc3 becomes loc3 + loc3², wrapping on overflow.
        loc3 = loc3 + loc3 * loc3;
        loc3 = loc3 + (((0x25D1292C | loc3) ^ 0x28) + ((loc2 | loc2) ^ loc2 & 0x34D));

        // The product wraps and is compared signed, so a negative product always takes the
        // then-branch.
        if (634464556 * loc3 < 19) {
            int high = Integer.highestOneBit(634464556) ^ loc3;
            loc2 ^= high ^ loc3 * seed;
            loc3 ^= (loc2 ^ seed) + ((loc3 | 0x25D1292C) ^ loc3 & 0x354);
        } else {
            loc4 = loc3;
        }

        for (int i = 2; i > 0; i--) {
            // The sum wraps, so a positive loc3 fails this test when the addition overflows, e.g.
            // loc4 = Integer.MAX_VALUE with loc3 = 1.
            if (loc4 + loc3 > loc4) {
                // The two loc4 terms cancel, so loc4 becomes reverseBytes(value).
                loc4 ^= Integer.reverseBytes(value) ^ loc4;
            } else {
                loc4 = loc2 << (loc3 & 31);
            }
        }

        // Operators group as ((loc4 >> s) + (lowestOneBit(loc3) ^ loc4)) ^ loc2 ^ (loc3 ^
        // rotateLeft(loc4, 31)).
        return (loc4 >> (loc2 & 31)) + (Integer.lowestOneBit(loc3) ^ loc4)
                ^ loc2 ^ (loc3 ^ Integer.rotateLeft(loc4, 31));
    }

    /** countStringsB: variação adicional de countStrings com outro estilo. */
    public Map<String, Integer> countStringsB(String[] arr) {
        int loc = seed;
        Integer.reverse(loc);

        // At most 32 items; null array gives an empty map.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int loc2 = 634464719;

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();

            int m = loc - loc;
            for (int j = 0; j < 4; j++) {
                loc -= loc - loc;
                loc2 ^= Integer.highestOneBit(m) ^ loc;
            }

            // m is 0, so loc is reset to seed before each key is built.
            loc = (m ^ m) + (m ^ seed);

            String base = (s == null) ? "" : s.trim();
            // The loc2 terms and the loc terms cancel in pairs, so key is h ^ rotateLeft(loc2, 8),
            // where loc2 carries across items.
            int key = h ^ loc2 ^ (loc ^ loc2) ^ (Integer.rotateLeft(loc2, 8) ^ loc);
            String keyS = base + Integer.toHexString(key & 31);

            Integer prev = out.get(keyS);
            // First sight stores 1; each repeat of the same suffixed key adds 1.
            out.put(keyS, (prev == null) ? 1 : (prev + 1));
        }
        return out;
    }

    /** longSequence: gera até 64 longs a partir de um contador. */
    public List<Long> longSequence(int count) {
        // count both sizes the list and seeds the state, so sequences for different counts do not
        // share a prefix.
        int local = seed ^ count;
        int loc = 634464523;
        int mix = Integer.reverse(local) ^ 0x25D1290B;

        List<Long> out = new ArrayList<>();
        // The length is count clamped to 0 to 64: a negative count gives an empty list, and 100
        // gives 64.
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // idx runs from n-1 down to 0, so the first element mixes in the highest index.
            int idx = n - 1 - i;
            int rot;
            // >> is arithmetic and the compare signed, so the branch depends on local's sign as
            // well as its size.
            if (local >> (idx & 31) >= loc) {
                local = (local ^ idx) + (Integer.highestOneBit(mix) ^ mix);
                rot = Integer.rotateRight(local, local & 31);
            } else {
                rot = local >>> (loc & 31);
            }

            int x = loc ^ rot;
            int y = Integer.reverseBytes(x) ^ local;
            int z = mix ^ (Integer.reverse(idx) ^ local ^ y);
            loc = (x >>> (local & 31)) - (z >>> (x & 31));
            mix = loc * z - (z - seed);
            local ^= (mix | local) ^ mix & 0x315;

            int high = Integer.rotateLeft(loc, 26) + mix ^ local;
            // The high half holds the mixed word; the mask zero-extends loc into the low half so
            // its sign does not fill the high bits.
            out.add(((long) high << 32) ^ (loc & 0xFFFFFFFFL));
        }
        return out;
    }

    /** longSequenceAlt: variação da geração de longs. */
    public List<Long> longSequenceAlt(int count) {
        int local = seed ^ count;
        int loc = 634464020;
        int mix = Integer.bitCount(local) ^ 0x25D12714;

        List<Long> out = new ArrayList<>();
        // Same clamp as longSequence: 0 to 64 elements.
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // local cancels, so x = loc ^ (loc >>> (loc & 31)).
            int x = local ^ (local ^ loc ^ loc >>> (loc & 31));
            int y = mix - x * loc - (loc + i ^ seed * loc);
            loc ^= x - y;

            for (int k = 0; k < 1; k++) {
                // The shift uses x's own low 5 bits; the else-branch runs only when the shifted x
                // equals y exactly.
                if (x << (x & 31) != y) {
                    y -= y * y - (seed + y) * 747;
                } else {
                    x = (x + k) * 15 ^ seed + loc;
                }
            }

            int z = y + y * x;
            mix = z ^ (Integer.bitCount(z) ^ x) - (x >> (loc & 31));
            // The loop index i enters local here, so equal states at different positions still
            // diverge.
            local = x - (x + i ^ (loc ^ x));

            int high = Integer.rotateLeft(loc, 22) ^ local ^ mix;
            // Same packing as longSequence: mixed word in the high half, zero-extended loc in the
            // low half.
            out.add(((long) high << 32) ^ (loc & 0xFFFFFFFFL));
        }
        return out;
    }

    /** scrambleText: gera um texto de caracteres imprimíveis a partir do texto lido de trás para frente. */
    public String scrambleText(String s) {
        int local = seed;
        int loc = 634464791;
        int mix = Integer.bitCount(local) ^ 0x25D12A17;

        // Null text is treated as empty; output length equals input length up to 64, built from
        // the last character backwards.
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);

            int x = (mix + loc) * 891 ^ Integer.rotateLeft(mix, loc & 31);
            // loc is doubled, wrapping, so its low bit is 0 after this line.
            loc += loc;
            mix = x + ((loc | loc) ^ loc & 0x193);
            int either = mix | loc;
            local ^= mix & 0xDA ^ either;

            // & binds tighter than ^, and the compare is signed against the char widened to 0 to
            // 65535.
            if ((either ^ loc & 0x142) < c) {
                int y = loc - (seed + loc) * 547;
                loc = y ^ (y + local) * 967;
            } else {
                local += Integer.highestOneBit(seed) ^ mix ^ (Integer.reverse(mix) ^ loc);
            }

            // Each pass sets mix to k, so mix leaves the loop as 1. local is xored with mix >>>
            // (seed & 31) using the old mix, then 3, then 2; with the default seed the last two
            // shift to 0.
            for (int k = 3; k > 0; k--) {
                local ^= mix >>> (seed & 31);
                mix -= mix - k;
            }

            // caracteres de ' ' (32) até '_' (95)
            sb.append((char) (((Integer.rotateLeft(loc, 30) ^ local ^ mix) & 0x3F) + 32));
        }
        return sb.toString();
    }
}
