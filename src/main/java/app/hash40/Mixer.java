/*
 * Computes deterministic scrambled outputs from strings, int arrays, maps, bytes, long arrays and
 * int matrices, starting every computation from the mutable field state. Each method copies state
 * into local registers (usually acc, mix and rev) and steps them once per input element, chaining
 * so that each element's result depends on every element before it. The output is then taken from
 * a final combination such as rotateLeft(mix, k) ^ acc ^ rev. Results include printable
 * characters, buckets, chunks, hex tags, histograms and longs packing two ints. No method writes
 * state, so calls can come in any order, and the same input and state always give the same output.
 * A method reads state several times per call, so a change to it during a call alters the result
 * partway through.
 */
package app.hash40;

import app.hash67.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mixer
 * <p>
 * Deterministic mixing functions over strings, integers, arrays and maps,
 * all driven by {@link #state}. Inputs are truncated to a fixed length before mixing.
 */
public final class Mixer {

    public final long seed;
    /**
     * Read by every method below as its starting point and inside its loops; assigning a new value
     * changes every later result.
     */
    public int state = 781658;

    public Mixer() {
        this.seed = 640369556L;
    }

    // ───────────── Scrambling / Text Transformations ─────────────

    public String scrambleReversed(String input) {
        // Walks the first n = min(length, 64) characters from last to first, producing one output
        // char per input char. An input of 70 chars reads indices 63 down to 0 and ignores 64..69.
        // A null input becomes "" and yields "".
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int mix = 640369787;
        int rev = swapped ^ 0x262b447b;
        String s = (input != null) ? input : "";
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            acc = (acc ^ mix * c) + (mix + rev) * 105;

            for (int k = 0; k < 4; k++) {
                // Java uses only the low five bits of an int shift or rotate distance, so masking
                // with 0x1f keeps distances in 0..31 throughout this class.
                if ((Integer.reverse(k) ^ rev) <= rev) acc ^= Integer.rotateRight(rev, rev & 0x1f);
            }

            // By Java precedence this is (acc | c) ^ (acc & 0x29) ^ (acc - acc), and acc - acc is
            // zero.
            mix = (acc | c) ^ acc & 0x29 ^ acc - acc;

            for (int k = 0; k < 2; k++) {
                if (acc >>> (acc & 0x1f) != mix) acc += (Integer.reverse(rev) ^ mix) + (rev ^ acc);
                else rev = (mix ^ rev) + (rev - state);
            }

            // The low six bits plus 32 land in 32..95, i.e. ' ' through '_'. A masked value of 0
            // gives ' ', and 33 gives 'A'.
            char out = (char) (((Integer.rotateLeft(mix, 24) ^ acc ^ rev) & 0x3F) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Like scrambleReversed, reads the first min(length, 64) chars last to first and returns one
     * printable char per input char, but with its own starting constants and update rules.
     */
    public String scrambleReversedAlt(String input) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int mix = 640370348;
        int rev = swapped ^ 0x262b46ac;
        String s = (input != null) ? input : "";
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int k = 0; k < 3; k++) {
                // When the low five bits of mix are zero, the rotation is the identity and the
                // comparison is false. In that case acc is reduced instead of mix being remixed.
                if (Integer.rotateLeft(mix, mix & 0x1f) != mix) {
                    // The two mix terms cancel under XOR, so the new mix is reverseBytes(old mix)
                    // ^ reverse(c) ^ acc.
                    mix ^= Integer.reverseBytes(mix) ^ mix ^ (Integer.reverse(c) ^ acc);
                } else {
                    acc -= Integer.rotateRight(mix, state & 0x1f);
                }
            }
            // Addition binds tighter than XOR, so this is rev + (reverse(c) ^ acc ^ (mix + mix)).
            int t = rev + (Integer.reverse(c) ^ acc ^ mix + mix);
            int base = state;
            mix ^= mix * t - (mix ^ base);
            // (acc | acc) ^ (acc & 0x194) is acc with the bits of 0x194 cleared; that value is
            // compared with the char code.
            if (((acc | acc) ^ acc & 0x194) > c) {
                t = acc + mix ^ (mix + c) * 69 + (mix - c);
            } else {
                acc -= Integer.reverseBytes(base) ^ t;
            }
            // rev becomes t XORed with t shifted right unsigned by its own low five bits. When
            // those bits are 0 the shift is the identity and rev is 0.
            rev = t ^ t >>> (t & 0x1f);
            // Parsed as ((rotateLeft(mix, 2) - rev) ^ acc), then mapped into 32..95 as in the
            // other scramblers.
            char out = (char) (((Integer.rotateLeft(mix, 2) - rev ^ acc) & 0x3F) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Unlike the reversed variants, reads the first min(length, 64) chars in their own order, so
     * output position i reflects input char i and all chars before it.
     */
    public String scrambleForward(String input) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int mix = 640370205;
        int rev = swapped ^ 0x262b461d;
        String s = (input != null) ? input : "";
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            rev ^= acc - acc;
            // The branch is taken only when rev rotated by the char's low five bits equals the
            // char code itself.
            if (Integer.rotateLeft(rev, c & 0x1f) == c) {
                int shifted = acc >> (acc & 0x1f);
                // shifted + (acc - shifted) equals acc even when the sums wrap, so this sets rev
                // to acc.
                rev = shifted + (acc - shifted);
            } else {
                acc ^= (acc + rev) * 33;
            }
            int high = Integer.highestOneBit(mix) ^ acc;
            // bitCount yields 0..32, so the left operand only perturbs the low six bits of rev
            // before high is added.
            mix = (Integer.bitCount(mix) ^ rev) + high;
            acc -= (Integer.bitCount(rev) ^ mix) + (acc + acc) * 321;
            char out = (char) (((Integer.rotateLeft(mix, 2) - rev ^ acc) & 0x3F) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Reads the first min(length, 64) chars forward and returns one char in 32..95 for each.
     */
    public String scrambleText(String input) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int mix = 640370474;
        int rev = swapped ^ 0x262b472a;
        String s = (input != null) ? input : "";
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The operands do not change inside this loop, so three XORs of the same value leave
            // mix XORed with it once.
            for (int k = 0; k < 3; k++) mix ^= rev - state + acc * rev;
            // Parsed as mix += ((state + acc) * 379) ^ (acc - c).
            mix += (state + acc) * 379 ^ acc - c;
            if (rev + mix > acc) {
                int doubled = acc + acc;
                mix ^= Integer.rotateRight(mix, mix & 0x1f) + doubled;
                acc ^= doubled * 345 - c * rev;
            } else {
                rev = Integer.rotateRight(rev, acc & 0x1f) ^ mix + mix;
            }
            // AND binds tighter than XOR: w = acc + ((rev | mix) ^ (mix & 0x2f0)).
            int w = acc + ((rev | mix) ^ mix & 0x2f0);
            rev = (w + w) * 5;
            acc = w ^ ((w | mix) ^ w & 0x1e7);
            char out = (char) (((Integer.rotateLeft(mix, 6) ^ acc ^ rev) & 0x3F) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Reads the first min(length, 64) chars from last to first. Each step picks one of four
     * register updates from the low two bits of mix ^ state.
     */
    public String scrambleTextAlt(String input) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int mix = 640369982;
        int rev = swapped ^ 0x262b453e;
        String s = (input != null) ? input : "";
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // acc ^ acc is zero, so k holds the current mix.
            int k = mix + (acc ^ acc);
            int base = state;
            // Masking with 3 limits the selector to 0..3, so one of the four numbered cases runs.
            switch ((k ^ base) & 3) {
                case 0:
                    rev += Integer.lowestOneBit(base) ^ rev ^ (k ^ rev);
                    break;
                case 1:
                    acc += k << (acc & 0x1f);
                    break;
                case 2:
                    rev = (acc >>> (k & 0x1f)) - (rev ^ k);
                    break;
                case 3:
                    rev ^= Integer.rotateLeft(k, rev & 0x1f) + Integer.rotateLeft(k, rev & 0x1f);
                    break;
                default:
                    acc -= (Integer.reverseBytes(acc) ^ rev) - (k >> (c & 0x1f));
            }
            int combined = acc ^ rev;
            // combined - combined is zero, so mix is set to k.
            mix = k + (combined - combined);
            int shifted = rev >>> (rev & 0x1f);
            // The two shifted terms cancel, leaving acc = highestOneBit(rev). For rev = 0xF0 that
            // is 0x80, any negative rev gives 0x80000000, and rev = 0 gives 0.
            acc = shifted ^ (Integer.highestOneBit(rev) ^ shifted);

            for (int t = 0; t < 2; t++) {
                int step = mix - (Integer.rotateRight(rev, c & 0x1f) ^ (Integer.reverse(c) ^ rev));
                int product = acc * rev;
                // Subtracts twice the product of acc and rev. The second pass starts from the mix
                // produced by the first.
                mix = step - (product + product);
            }

            char out = (char) (((Integer.rotateLeft(mix, 6) - rev ^ acc) & 0x3F) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    // ───────────── Grouping / Splitting ─────────────

    public Map<Integer, List<Integer>> groupByMod13(int[] values) {
        // Buckets up to the first 32 values into keys 0..12. The TreeMap keeps keys in ascending
        // order, and a key appears only if at least one value landed there. Each stored entry is
        // the value XORed with that step's folded register, not the raw value. A null or empty
        // array gives an empty map.
        int acc = state;
        Integer.reverse(acc);
        int n = (values != null) ? Math.min(values.length, 32) : 0;

        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        int mix = 640369604;
        int idx = 0;
        while (idx < n) {
            int v = values[idx];
            int scramble = mix + Integer.rotateRight(acc, v & 0x1f);
            Integer.rotateLeft(scramble, acc & 0x1f);
            // scramble is fixed during these three rounds, so acc is pulled three times through
            // the same multiply-by-945 step.
            for (int k = 0; k < 3; k++) acc -= (acc + scramble) * 945;

            int high = Integer.highestOneBit(scramble) ^ acc;
            // Parsed as high - ((high + high) ^ (high ^ (high & 0x152))), since (high | high) is
            // high.
            int folded = high - (high + high ^ ((high | high) ^ high & 0x152));
            mix = folded ^ acc;

            // Clearing the sign bit keeps the remainder non-negative. A masked value of 27 gives
            // key 27 % 13 = 1.
            int key = ((Integer.rotateLeft(mix, 25) + folded ^ acc) & 0x7FFFFFFF) % 13;
            // computeIfAbsent creates a bucket list on first use. Later values with the same key
            // append in input order.
            buckets.computeIfAbsent(key, z -> new ArrayList<>()).add(folded ^ v);

            idx++;
        }
        return buckets;
    }

    /**
     * Splits up to the first 32 values into keys 0..2 of a sorted map. Each value is stored as v ^
     * t, where t is that step's mixed register.
     */
    public Map<Integer, List<Integer>> groupByMod3(int[] values) {
        int acc = state;
        Integer.reverseBytes(acc);
        int n = (values != null) ? Math.min(values.length, 32) : 0;

        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        int mix = 640370528;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = state;
            // For non-negative mix the two shifts agree and t starts at 0, as on the first
            // element, where mix is the positive starting constant. For negative mix and a nonzero
            // distance s, the difference is the sign-fill bits, -(1 << (32 - s)).
            int t = (mix >> (base & 0x1f)) - (mix >>> (base & 0x1f));
            int rounds = 2;
            // v and acc are unchanged inside this loop, so the two XORs into t cancel. Meanwhile
            // mix is XORed with acc rotated by 2 and then by 1.
            do {
                t ^= Integer.reverseBytes(v) ^ acc;
                mix ^= Integer.rotateLeft(acc, rounds & 0x1f);
            } while (--rounds > 0);
            int city = mix - (acc ^ v);

            // The low two bits of acc * v pick the update. The default branch handles the value 3.
            switch (acc * v & 3) {
                case 0:
                    acc += acc + v;
                    break;
                case 1:
                    // Parsed as t += (state + t) ^ (t ^ (t & 0x370)).
                    t += state + t ^ ((t | t) ^ t & 0x370);
                    break;
                case 2:
                    city ^= Integer.rotateLeft(city, city & 0x1f) - state * t;
                    break;
                default:
                    city = Integer.rotateRight(city, t & 0x1f);
            }

            mix = city ^ ((city | city) ^ city & 0xf4 ^ ((t | city) ^ t & 0x1ee));
            acc += mix;

            // The masked value modulo 3 gives a key in 0..2. A masked 10 gives key 1.
            int key = ((Integer.rotateLeft(mix, 12) ^ acc ^ t) & 0x7FFFFFFF) % 3;
            buckets.computeIfAbsent(key, kk -> new ArrayList<>()).add(v ^ t);
        }
        return buckets;
    }

    /**
     * Reads the first min(length, 64) chars from last to first and cuts them into consecutive
     * chunks. A chunk closes after a char whenever bit 0 of the mixed value is zero. Joining the
     * chunks gives the reversed prefix, for example "abc" yields pieces of "cba". No chunk is
     * empty, and a null or empty input gives an empty array.
     */
    public String[] splitByParity(String input) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int mix = 640369634;
        int rev = swapped ^ 0x262b43e2;
        String s = (input != null) ? input : "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // The shift distance comes from the char's low five bits, so the char steers which
            // branch updates rev.
            if (acc << (c & 0x1f) < mix) {
                rev ^= mix ^ c;
            } else {
                Integer.rotateRight(rev, acc & 0x1f);
            }
            acc -= acc << (rev & 0x1f);
            int x = (rev + c) * 573;
            mix = Integer.rotateRight(acc, acc & 0x1f);
            rev = x + (Integer.highestOneBit(state) ^ mix);

            for (int k = 0; k < 2; k++) {
                // Parsed as rev -= (mix - rev) ^ (rev + acc). mix on the next line uses the rev
                // just computed.
                rev -= mix - rev ^ rev + acc;
                mix = state * rev - (mix + acc);
            }

            // append returns the same builder, so this keeps accumulating into the current chunk.
            chunk = chunk.append(c);
            boolean flush = (((Integer.rotateLeft(mix, 26) + rev ^ acc) & 1) == 0);
            if (flush) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Emits the trailing chars that no flush closed, so every processed char appears in
        // exactly one chunk.
        if (chunk.length() > 0) out.add(chunk.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same reversed chunking as splitByParity, except that a chunk closes only when bits 1 and 2
     * of the mixed value are both zero.
     */
    public String[] splitByParityAlt(String input) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int mix = 640370465;
        int rev = swapped ^ 0x262b4721;
        String s = (input != null) ? input : "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            acc -= rev + mix ^ (rev ^ c);
            // Parsed as rev -= (state | rev) ^ (rev & 0x1c5).
            rev -= (state | rev) ^ rev & 0x1c5;

            int product = mix * rev;
            int k = 1;
            // k starts at 1, so the body runs once with next = 0 and the loop then exits.
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                // The left side is acc with the bits of 0xbb cleared. It can exceed acc only when
                // acc is negative and clearing bits moves it toward zero.
                if (((acc | acc) ^ acc & 0xbb) > acc) acc -= product + rev;
                else product -= rev ^ next;
                k = next;
            }

            mix = product ^ ((state + product) * 847 ^ (product + acc) * 621);
            chunk = chunk.append(c);

            // Masking with 6 tests two bits rather than one, so this flush condition is stricter
            // than bit 0 alone.
            boolean flush = ((Integer.rotateLeft(mix, 17) + rev ^ acc) & 6) == 0;
            if (flush) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) out.add(chunk.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Chunks the first min(length, 64) chars in forward order, so joining the returned pieces
     * reproduces that prefix. Its starting rev uses Integer.reverse of state rather than
     * reverseBytes.
     */
    public String[] splitForward(String input) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int mix = 640369561;
        int rev = reversed ^ 0x262b4399;
        String s = (input != null) ? input : "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = acc + (Integer.lowestOneBit(mix) ^ acc ^ state * rev);
            int u = rev + (mix * t + (mix >> (mix & 0x1f)));
            // Sets mix to twice its value minus the char code.
            mix += mix - c;
            int rounds = 4;
            // Runs four rounds. u grows by the same rotation of mix each round, and each new u
            // feeds the shift applied to t.
            do {
                u += Integer.rotateLeft(mix, state & 0x1f);
                t -= t >>> (u & 0x1f) ^ u >> (state & 0x1f);
            } while (--rounds > 0);
            // u ^ u is zero, so rev = u ^ (mix with the bits of 0x2d0 cleared).
            rev = u ^ (u ^ u) + ((mix | mix) ^ mix & 0x2d0);
            // Parsed as t ^ ((t >>> (rev & 0x1f)) + (mix << (mix & 0x1f))).
            acc = t ^ (t >>> (rev & 0x1f)) + (mix << (mix & 0x1f));

            chunk = chunk.append(c);
            boolean flush = ((Integer.rotateLeft(mix, 23) - rev ^ acc) & 1) == 0;
            if (flush) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) out.add(chunk.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts up to the first 32 names under keys built from the trimmed name plus a tag. The
     * registers carry from one name to the next, so the same name at two positions can get
     * different tags and be counted separately. The LinkedHashMap keeps the order in which each
     * key was first seen.
     */
    public Map<String, Integer> countTagged(String[] names) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int mix = 640370023;
        int rev = bits ^ 0x262b4567;
        int n = (names != null) ? Math.min(names.length, 32) : 0;

        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String name = names[i];
            int hash;
            if (name == null) {
                // A null name contributes hash 0 here and an empty base string in the key below.
                hash = 0;
            } else {
                hash = name.hashCode();
            }
            // Parsed as acc ^ (mix * hash + rev * hash).
            int t = acc ^ mix * hash + rev * hash;
            int base = state;
            int u = t - ((mix ^ base) - (Integer.reverseBytes(base) ^ rev)) + mix + (mix + mix);
            // A selector of 0 adjusts u, 1 changes rev, and 2 or 3 change mix. The change then
            // carries into later names.
            int sel = (Integer.highestOneBit(hash) ^ rev) & 3;
            int count = 1;
            if (sel != 0) {
                if (sel != 1) {
                    mix -= Integer.rotateRight(rev, state & 0x1f) ^ mix - rev;
                } else {
                    rev ^= mix - state + Integer.rotateLeft(mix, u & 0x1f);
                }
            } else {
                u ^= (Integer.highestOneBit(rev) ^ mix) - (rev ^ hash);
            }
            if (rev + mix >= hash) {
                acc = u + rev * hash - (hash + mix);
            } else {
                acc = u + (Integer.reverseBytes(hash) ^ rev);
            }
            // trimmed name plus a one-digit hex tag
            String raw = names[i];
            // The tag is masked to 0..31, so its hex form is one or two characters. A masked 26
            // appends "1a", and 5 appends "5".
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 19) - rev ^ acc) & 0x1f);
            Integer previous = counts.get(key);
            if (previous != null) {
                // A key already present has its count raised by one. Re-putting an existing key
                // keeps its original position in the map.
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    // ───────────── Map Key Tagging ─────────────

    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        // Copies each entry in the map's iteration order, renaming the key to prefix + key + a hex
        // tag. toHexString reads the tag as unsigned, so it has one to eight digits. Null keys and
        // values become "null" through String.valueOf. The registers carry across entries, so tags
        // depend on entry order. A built key equal to an earlier one replaces that earlier value.
        int acc = state;
        int bits = Integer.bitCount(acc);
        int mix = 640369768;
        int rev = bits ^ 0x262b4468;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // highestOneBit(rev) ^ acc is compared with rev to decide whether mix and rev are
            // disturbed or acc is reset from rev.
            if ((Integer.highestOneBit(rev) ^ acc) > rev) {
                mix -= Integer.rotateRight(acc, state & 0x1f);
                rev ^= Integer.reverse(hash) ^ acc;
            } else {
                acc = rev >>> (mix & 0x1f);
            }
            for (int k = 0; k < 2; k++) {
                mix = (rev ^ hash) + (rev ^ Integer.reverseBytes(acc));
                // The second pass recomputes mix from the rev produced by the first pass.
                rev = state * mix;
            }
            int base = state;
            // Parsed as (rev ^ (rev - base)) - (acc + mix) * 109.
            int t = (rev ^ rev - base) - (acc + mix) * 109;
            acc -= t - acc;
            rev = t ^ (Integer.rotateRight(mix, base & 0x1f) ^ Integer.rotateLeft(acc, acc & 0x1f));
            // rev - rev is zero, so mix simply gains rotateLeft(acc, mix & 0x1f).
            mix += Integer.rotateLeft(acc, mix & 0x1f) ^ rev - rev;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 26) + rev ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    public Map<String, String> tagKeysAlt(Map<String, String> map, String prefix) {
        // Only rev carries from one entry to the next. acc is reloaded from state for each entry.
        int rev = Integer.reverse(state) ^ 0x262b4402;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int acc = state;
            // Precedence makes this 640369666 - (lowestOneBit(acc) ^ rev ^ ((0x262b4402 | acc) ^
            // 2)).
            int t = 640369666 - (Integer.lowestOneBit(acc) ^ rev ^ ((0x262b4402 | acc) ^ 2));
            int rounds = 3;
            // Three rounds, each folding a rotation of rev into t through a multiply.
            do {
                int u = t - Integer.rotateRight(rev, rev & 0x1f);
                t = u ^ rev * u + (rev + u);
            } while (--rounds > 0);
            // rev moves by the round result and the key's hash, so later tags depend on earlier
            // keys.
            rev -= t - 640369666 + ((hash | 0x262b4402) ^ 2);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(640369666, 7) ^ t ^ rev),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Renames each key to prefix + key + hex tag.
     */
    public Map<String, String> tagKeysSecond(Map<String, String> map, String prefix) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int mix = 640370344;
        int rev = reversed ^ 0x262b46a8;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            if (((state | mix) ^ mix & 0x109) >= acc) {
                Integer.rotateRight(mix ^ mix * mix, hash & 0x1f);
            } else {
                Integer.rotateLeft(acc, mix & 0x1f);
            }
            // Evaluates to -2 * rev.
            int t = rev - rev - (rev + rev);
            // With t = -2 * rev the t terms cancel, leaving mix = (rev - hash) ^ rev. Since rev
            // and acc keep their starting values through this loop, a tag depends only on state
            // and the key's hashCode. A hash of 0 gives mix = 0 and a tag of toHexString((0 - rev)
            // ^ acc).
            mix = t ^ (rev - hash ^ (t ^ rev));
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 3) - rev ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    // ───────────── Histograms / Generators ─────────────

    public int[] histogramMod10(String input) {
        // Fills 10 bins from the first min(length, 64) chars. Each char adds a weight of 1..4 to
        // one bin, so the bins sum to between n and 4n. A null or empty input gives ten zeros.
        int acc = state;
        int reversed = Integer.reverse(acc);
        int mix = 640370206;
        int rev = reversed ^ 0x262b461e;
        String s = (input != null) ? input : "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[10];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = (acc ^ Integer.reverseBytes(state)) + (mix - rev);
            acc = t + (t ^ mix);
            rev = mix + mix;

            int k = 4;
            // Runs four times with next = 3, 2, 1, 0. On the last pass the rotation distance is 0,
            // so the comparison is false and mix is shifted right unsigned by state & 0x1f, which
            // is 26 for the default state 781658.
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                if (Integer.rotateRight(mix, next & 0x1f) < mix) {
                    int low = Integer.lowestOneBit(state) ^ mix;
                    mix = (mix + state) * 523 ^ low;
                } else {
                    mix >>>= state & 0x1f;
                }
                k = next;
            }

            // The char affects the registers only through this equality test against the scaled
            // sum of rev and mix.
            if ((rev + mix) * 923 == c) {
                acc -= (acc >> (state & 0x1f)) + Integer.rotateLeft(mix, rev & 0x1f);
                rev -= mix - rev;
            } else {
                // Parsed as (state | rev) ^ (rev & 0x1ef).
                mix = (state | rev) ^ rev & 0x1ef;
            }

            int idx = ((Integer.rotateLeft(mix, 7) + rev ^ acc) & 0x7FFFFFFF) % 10;
            // The weight is the low two bits of rev plus one. rev = 6 gives weight 3.
            bins[idx] += (rev & 3) + 1; // [1..4]
        }
        return bins;
    }

    /**
     * Fills 14 bins over n = min(length, 64) steps. Each step adds weight 1..4 to bin h % 14.
     */
    public int[] histogramMod14(String input) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int mix = 640370357;
        int rev = swapped ^ 0x262b46b5;
        String s = (input != null) ? input : "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[14];

        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            mix ^= (mix + acc) * 931;
            int base = state;
            int t = acc - mix ^ (mix ^ base);
            rev ^= (base + rev) * 647;

            int k = 3;
            int current;
            // Three rounds with k = 3, 2, 1. Afterwards current holds state, and it feeds the
            // switch below.
            do {
                int doubled = rev + rev;
                current = state;
                t = t + (doubled ^ t - current) - rev * k;
            } while (--k > 0);

            acc = t + (t - rev);
            // The low two bits of mix ^ state select one of four updates. The value 3 is handled
            // by its own case.
            switch ((mix ^ current) & 3) {
                case 0:
                    rev >>= acc & 0x1f;
                    break;
                case 1:
                    acc ^= (acc >> (rev & 0x1f)) + (mix + rev) * 181;
                    break;
                case 2:
                    rev += acc - mix;
                    break;
                case 3:
                    rev += Integer.rotateLeft(rev, acc & 0x1f);
                    break;
                default:
                    mix *= rev;
            }

            // The sign bit is cleared so the remainder lies in 0..13. h = 30 goes to bin 2.
            int h = (Integer.rotateLeft(mix, 26) ^ acc ^ rev) & 0x7FFFFFFF;
            int bin = h % 14;
            int weight = (rev & 3) + 1;

            bins[bin] += weight;
        }
        return bins;
    }

    /**
     * Fills 11 bins over n = min(length, 64) steps, adding weight 1..4 to bin hash % 11 each time.
     */
    public int[] histogramMod11(String input) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int mix = 640370370;
        int rev = reversed ^ 0x262b46c2;
        String s = (input != null) ? input : "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[11];

        for (int i = 0; i < n; i++) {
            s.charAt(i);

            int t = rev ^ (Integer.highestOneBit(acc) ^ mix);
            int u = mix - ((Integer.reverseBytes(acc) ^ acc) + (Integer.reverse(mix) ^ t));
            // The new rev mixes u's bit count, t, and acc, and the last term parses as u ^ acc ^
            // (acc + acc).
            rev = (t - ((Integer.bitCount(u) ^ u) - (t - u)) ^ (u + acc) * 783) + (u ^ acc ^ acc + acc);
            // mix subtracts acc shifted left by its own low five bits from u.
            mix = u - (acc << (acc & 0x1f));

            int hash = (Integer.rotateLeft(mix, 19) ^ acc ^ rev) & 0x7FFFFFFF;
            int bin = hash % 11;

            int weight = (rev & 3) + 1;
            bins[bin] = bins[bin] + weight;
        }

        return bins;
    }

    // ───────────── Mixing / Hashing-ish ─────────────

    public int mixInt(int v) {
        // Mixes v with state into one int. Which branch runs depends on both v and state.
        int mixed = state ^ v;
        int reversed = Integer.reverse(mixed);
        int mix = 640370088;
        int rev = reversed ^ 0x262b45a8;
        int acc = state;
        // The scaled sum of mixed and acc is compared with rev. The true branch rebuilds mix from
        // the constant and rotates mixed into rev.
        if ((mixed + acc) * 747 <= rev) {
            mix = 640370088 + (mixed + v) * 333;
            rev = Integer.rotateRight(mixed, v & 0x1f);
        } else {
            mixed += rev << (acc & 0x1f) ^ rev >>> (acc & 0x1f);
        }
        // Parsed as ((v ^ mix) - (mixed - mix)) ^ mix.
        int left = (v ^ mix) - (mixed - mix) ^ mix;
        // The mixed terms cancel, so folded equals rev.
        int folded = mixed ^ (mixed ^ rev);
        int spread = left - ((folded + left) * 625 - (folded - rev));
        // Because folded equals rev, tail = rev - (rev >>> (state & 0x1f)).
        int tail = folded - (rev >>> (state & 0x1f));
        return Integer.rotateLeft(spread, 29) ^ tail ^ rev;
    }

    public int mixChained(int v) {
        // A new HashMixer9 is made on every call, and its mixIntValue of v is the only way v enters the
        // mix.
        int seeded = new HashMixer9().mixIntValue(v);
        // From here on, v is seen only through seeded.
        int mixed = state ^ seeded;
        Integer.bitCount(mixed);
        int masked = mixed | 0x262b46dd;
        int acc = mixed * mixed - (mixed & 0x9e ^ masked);
        // This selector depends only on state, so the same case is taken for every v. For the
        // default state 781658 the lowest one bit is 2, and 2 ^ 0x262b46dd has low bits 11, so
        // case 3 runs and changes nothing.
        switch ((Integer.lowestOneBit(state) ^ 0x262b46dd) & 3) {
            case 0:
                mixed -= (640370397 >> (acc & 0x1f)) + ((state | 0x262b46dd) ^ 0x215);
                break;
            case 1:
                acc ^= masked ^ mixed & 0x20b ^ (640370397 + acc) * 859;
                break;
            case 2:
                acc = Integer.rotateRight(mixed, 29);
                break;
            case 3:
                break;
            default:
                acc = Integer.rotateRight(640370397, acc & 0x1f);
                acc ^= (mixed + seeded) * 161;
        }
        int tail = acc + Integer.rotateRight(640370397, 29);
        int base = state;
        int spread = 640370397 + (mixed + base) * 237;
        // tail - tail is zero, so product is (seeded + spread) * 315.
        int product = (seeded + spread) * 315 ^ tail - tail;
        return product ^ Integer.rotateLeft(spread, 6) ^ tail - (((tail | product) ^ tail & 0x213) - (tail - base));
    }

    public int mixPair(int x, int y) {
        // XOR treats x and y alike here, but x is also used on its own below, so swapping the
        // arguments changes the result.
        int mixed = y ^ x ^ state;
        int bits = Integer.bitCount(mixed);
        int mix = 640370239;
        int rev = bits ^ 0x262b463f;
        int t = mixed - (rev + 640370239) + (rev + x);
        int u = rev ^ Integer.rotateLeft(t, 31);
        int w = t + (640370239 - u ^ u >>> (t & 0x1f));
        // Two passes. Each either grows mix from w and x, or replaces w with (w | u) ^ (u &
        // 0x12e).
        for (int k = 2; k > 0; --k) {
            if (Integer.rotateRight(mix, w & 0x1f) >= mix) {
                mix += ((w | x) ^ w & 0x31a) + ((w | w) ^ w & 0x11d);
            } else {
                w = (w | u) ^ u & 0x12e;
            }
        }
        // Parsed as (rotateLeft(mix, 15) - u) ^ w.
        return Integer.rotateLeft(mix, 15) - u ^ w;
    }

    public int mixPairAlt(int x, int y) {
        // x also enters alone through reverseBytes in the loop, so mixPairAlt(x, y) and
        // mixPairAlt(y, x) generally differ.
        int mixed = y ^ x ^ state;
        int reversed = Integer.reverse(mixed);
        int mix = 640369882;
        int rev = reversed ^ 0x262b44da;

        int k = 3;
        // Three rounds, k = 3, 2, 1. k enters mix through (rev | k).
        do {
            rev -= Integer.rotateLeft(mix, rev & 0x1f) - (Integer.reverseBytes(x) ^ mixed);
            mix ^= ((rev | k) ^ rev & 0x237) - state * mixed;
        } while (--k > 0);

        int t = (Integer.bitCount(mix) ^ mixed) - (mixed - mix);
        int u = mix + (mixed >>> (mix & 0x1f));
        // The rotated operand is u + (2u - (u ^ t)), combined by XOR with t and mixed.
        return t ^ (mixed ^ Integer.rotateLeft(u + (u + u - (u ^ t)), 31));
    }

    public int mixPairShifted(int x, int y) {
        // x also sets the shift distance inside the loop, so argument order matters.
        int mixed = y ^ x ^ state;
        int reversed = Integer.reverse(mixed);
        int mix = 640369926;
        int rev = reversed ^ 0x262b4506;
        for (int k = 0; k < 4; k++) {
            mix ^= state ^ rev ^ mixed >> (x & 0x1f);
            // mixed is scaled each round, so the shift on the next round uses a new value.
            mixed -= (rev + mixed) * 153;
        }
        int t = mix - (mix ^ mixed);
        return (t << (mixed & 0x1f)) + (rev - (mix + mixed)) * state ^ (mixed ^ Integer.rotateLeft(t, 14));
    }

    public int combinePair(int x, int y) {
        // Starts from bit-reversed y ^ x ^ state, XORed with a constant.
        int mixed = Integer.reverse(y ^ x ^ state) ^ 0x262b4710;
        int low = Integer.lowestOneBit(mixed) ^ 0x262b4710;
        int acc;

        if ((Integer.bitCount(low) ^ 0x262b4710) < 640370448) {
            // The mixed terms cancel, so mixed becomes reverse(x) on this branch.
            mixed ^= Integer.reverse(x) ^ mixed;
            // low - low is zero, so acc starts from the constant alone here.
            acc = 640370448 + (low - low);
        } else {
            int base = state;
            acc = 640370448 + ((mixed + base) * 665 - Integer.rotateLeft(low, base & 0x1f));
        }
        int less = low + ((x | mixed) ^ mixed & 0x81);
        // Parsed as mixed + (acc * less + (acc + less) * 947).
        int wave = mixed + (acc * less + (acc + less) * 947);
        int seedRev = less - ((wave | acc) ^ wave & 0x392);
        Integer.lowestOneBit(wave);
        Integer.rotateLeft(seedRev, state & 0x1f);

        for (int t = 0; t < 4; t++) acc -= seedRev ^ seedRev;

        // Parsed as (rotateLeft(acc, 24) - wave) ^ seedRev.
        return Integer.rotateLeft(acc, 24) - wave ^ seedRev;
    }

    // ───────────── Bytes ─────────────

    public byte[] transformBytes(byte[] data, int key) {
        // Produces min(length, 32) output bytes; null gives an empty array. rev and mix chain from
        // byte to byte, so each output byte depends on key, state and every earlier input byte.
        int mix = key ^ state;
        int rev = Integer.reverseBytes(mix) ^ 0x262b4725;
        int n = (data != null) ? Math.min(data.length, 32) : 0;
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = (mix ^ rev + 640370469) + (rev + rev) * 309;
            int u = rev * rev - (640370469 >> (state & 0x1f));
            // b is a signed byte, so inputs 0x80..0xFF enter as -128..-1.
            rev = u - (((u | 0x262b4725) ^ u & 0x134) + (t - b));
            // lowestOneBit of a sign-extended byte is 0 for b = 0 and 0x80 for b = -128.
            mix = t + (Integer.lowestOneBit(b) ^ t);
            // The cast keeps only the low eight bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(640370469, 29) - rev ^ mix);
        }
        return out;
    }

    public byte[] transformBytesAlt(byte[] data, int key) {
        // keyed, mix and rev all carry across bytes. keyed is rebuilt from rev, mix and the byte
        // at the end of each step.
        int keyed = key ^ state;
        int swapped = Integer.reverseBytes(keyed);
        int mix = 640369652;
        int rev = swapped ^ 0x262b43f4;
        int n = (data != null) ? Math.min(data.length, 32) : 0;
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = rev - (mix << (state & 0x1f));
            for (int k = 0; k < 2; k++) {
                t = Integer.rotateRight(keyed, keyed & 0x1f);
            }
            // t equals rotateRight(keyed, keyed & 0x1f) here, so the first two terms cancel and
            // rev = -((mix + mix) * 705 - state * keyed).
            rev = t - Integer.rotateRight(keyed, keyed & 0x1f) - ((mix + mix) * 705 - state * keyed);
            // The test is true for every mix except 3.
            if (mix + 1 != 4) {
                mix -= Integer.rotateRight(mix, keyed & 0x1f) ^ rev * b;
            } else {
                keyed = mix - keyed;
            }
            keyed = keyed + ((keyed + rev) * 963 + (mix - state)) + ((Integer.highestOneBit(b) ^ rev) + rev * mix);
            // Parsed as (rotateLeft(mix, 10) + rev) ^ keyed, narrowed to its low byte.
            out[i] = (byte) (Integer.rotateLeft(mix, 10) + rev ^ keyed);
        }
        return out;
    }

    // ───────────── Arrays — Sorting / Longs ─────────────

    public int[] sortInts(int[] arr, boolean descending) {
        // Maps up to the first 32 inputs through the chained registers, then sorts those mapped
        // values. The result is the sorted mapped values, not the sorted inputs, and its length is
        // min(length, 32).
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int mix = 640370180;
        int rev = swapped ^ 0x262b4604;
        int n = (arr != null) ? Math.min(arr.length, 32) : 0;
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = rev ^ (mix >> (rev & 0x1f)) - (Integer.highestOneBit(state) ^ mix);
            acc = (Integer.lowestOneBit(state) ^ t) + (acc << (acc & 0x1f));
            int u;
            // The left side is t with the bits of 0x9b cleared.
            if (((t | t) ^ t & 0x9b) >= mix) {
                u = mix + state * acc;
                acc += t * v;
            } else {
                u = mix + ((mix + acc) * 889 ^ acc >>> (t & 0x1f));
            }
            mix = u + (acc - t ^ (Integer.reverse(v) ^ u));
            int w = (t | mix) ^ t & 0x155;
            // k starts at 1, so the body runs once with next = 0.
            int k = 1;
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                acc -= Integer.highestOneBit(mix) ^ mix;
                w -= mix << (state & 0x1f) ^ Integer.rotateLeft(acc, next & 0x1f);
                k = next;
            }
            rev = w - (acc ^ mix);
            out[i] = Integer.rotateLeft(mix, 31) - rev ^ acc;
        }
        // selection sort of the mixed values
        for (int i = 0; i < n; i++) {
            // Selection sort: for each slot i, finds the smallest remaining value, or the largest
            // when descending, and swaps it in. Starting from [5, 2, 9] ascending, the first pass
            // swaps 2 into slot 0, giving [2, 5, 9].
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the earliest of equal values as best. Swaps can still
                // reorder equal values.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    public int[] sortIntsAlt(int[] arr, boolean descending) {
        // Same contract as sortInts: maps up to 32 inputs through chained registers and
        // selection-sorts the mapped values.
        int acc = state;
        int bits = Integer.bitCount(acc);
        int mix = 640370387;
        int rev = bits ^ 0x262b46d3;
        int n = (arr != null) ? Math.min(arr.length, 32) : 0;
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            rev = state + acc - (rev + mix);
            int t = Integer.lowestOneBit(rev) ^ mix;
            int shift = acc & 0x1f;
            int u = t + (mix << shift) ^ mix;
            if ((Integer.highestOneBit(acc) ^ acc) >= 0) {
                // rev -= rev - state sets rev to state.
                rev -= rev - state;
            } else {
                u ^= acc ^ u ^ Integer.rotateLeft(acc, shift);
            }
            // Parsed as acc - (acc >> (rev & 0x1f)) - (v + rev) * 813.
            acc = acc - (acc >> (rev & 0x1f)) - (v + rev) * 813;
            int rounds = 4;
            // Four rounds. rounds enters the acc update through rev ^ rounds.
            do {
                if ((Integer.highestOneBit(acc) ^ rev) != u) {
                    rev += Integer.rotateRight(rev, state & 0x1f);
                } else {
                    acc += (rev + acc) * 175 ^ (rev ^ rounds);
                }
            } while (--rounds > 0);
            mix = (u ^ rev) - (state + u) ^ u;
            out[i] = Integer.rotateLeft(mix, 28) - rev ^ acc;
        }
        // selection sort of the mixed values
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    public long[] accumulateLongs(int[] arr) {
        // Returns running totals: out[i] is the 64-bit accumulator after processing elements 0..i,
        // so each entry includes all earlier steps. The length is min(length, 32).
        int acc = state;
        int bits = Integer.bitCount(acc);
        int mix = 640370065;
        int rev = bits ^ 0x262b4591;
        int n = (arr != null) ? Math.min(arr.length, 32) : 0;
        long[] out = new long[n];
        long run = 0L;
        for (int i = 0; i < n; i++) {
            // A fresh four-slot array per element holds four views of acc. The loop below feeds
            // them back in order.
            int[] temps = new int[4];
            int v = arr[i];
            int t = mix - (((rev | mix) ^ rev & 0x285) + (acc ^ rev));
            mix = t ^ ((rev + acc) * 665 ^ v + t);
            int seedRev = acc + mix;
            rev = seedRev + (Integer.rotateRight(seedRev, acc & 0x1f) - (seedRev - acc));
            acc += Integer.highestOneBit(state) ^ rev;

            temps[0] = Integer.rotateLeft(acc, mix & 0x1f);
            int base = state;
            temps[1] = (acc + base) * 301;
            temps[2] = base ^ acc;
            temps[3] = Integer.rotateRight(acc, rev & 0x1f);
            for (int k = 0; k < 4; k++) {
                // acc is rebuilt from each temps entry in turn, so each round also depends on the
                // previous round's acc.
                acc = ((temps[k] | rev) ^ rev & 0x390) - (acc ^ Integer.highestOneBit(rev));
            }
            // The high half is ((rotateLeft(mix, 6) - rev) ^ acc) and the low half is mix. Masking
            // mix with 0xFFFFFFFFL stops sign extension from flipping the high half: mix = -1
            // contributes 0x00000000FFFFFFFF.
            run -= (long) (Integer.rotateLeft(mix, 6) - rev ^ acc) << 32 ^ mix & 0xFFFFFFFFL;

            out[i] = run;
        }
        return out;
    }

    public long foldLongs(long[] arr) {
        // Folds the first min(length, 32) longs, read from last to first, into one long. A null or
        // empty array returns the packed starting registers.
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int mix = 640370413;
        int rev = swapped ^ 0x262b46ed;
        int n = (arr != null) ? Math.min(arr.length, 32) : 0;
        for (int i = 0; i < n; i++) {

            long val = arr[n - 1 - i];
            // XORs the two 32-bit halves. 0x0000000100000002L gives lo = 3.
            int lo = (int) (val ^ (val >>> 32));

            int t = (Integer.lowestOneBit(state) ^ rev) + (mix ^ Integer.bitCount(mix));
            int k = 2;
            // Two rounds, k = 2 then 1, each folding rev + acc into t and rev.
            do {
                int sum = rev + acc;
                t ^= sum * 521 - sum;
                rev -= sum ^ rev * k;
            } while (--k > 0);
            int u = Integer.reverseBytes(rev) ^ t;
            int base = state;
            // Parsed as (rev & 0x3a5) ^ (rev | base) ^ u.
            int w = rev & 0x3a5 ^ (rev | base) ^ u;
            int product = t * w ^ t;
            mix = product ^ (acc << (lo & 0x1f) ^ product - acc);
            rev = w ^ base * acc;
        }
        // Packs (rotateLeft(mix, 18) + rev) ^ acc into the high 32 bits and mix, unsigned, into
        // the low 32 bits.
        return (long) (Integer.rotateLeft(mix, 18) + rev ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
    }

    public long foldLongsAlt(long[] arr) {
        // Folds the first min(length, 32) longs in forward order. Each value enters only through
        // lo, its halves XORed together.
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int mix = 640370185;
        int rev = swapped ^ 0x262b4609;
        int n = (arr != null) ? Math.min(arr.length, 32) : 0;

        for (int i = 0; i < n; i++) {
            long t = arr[i];
            int lo = (int) (t ^ (t >>> 32));
            for (int j = 4; j > 0; --j) {
                // Four rounds. acc is replaced by mix shifted by acc's previous low five bits, and
                // mix then drops by highestOneBit(state) ^ acc.
                acc = mix << (acc & 0x1f);
                mix -= Integer.highestOneBit(state) ^ acc;
            }
            int base = state;
            acc = (acc + mix) * 983 + (mix + mix) * 431 + (((mix | lo) ^ mix & 0xa4) + (mix ^ base));
            int u = mix + rev - (acc + base);
            rev -= ((rev | rev) ^ rev & 0xba) + (u - acc);
            // Both branches change a different register: one resets rev, the other adjusts u.
            if (((u | base) ^ u & 0xf7) != rev) {
                rev = (acc + u) * 97 ^ acc >> (base & 0x1f);
            } else {
                u += rev - lo + Integer.rotateRight(rev, acc & 0x1f);
            }
            // Parsed as u ^ (u - lo).
            mix = u ^ u - lo;
        }
        return (long) (Integer.rotateLeft(mix, 20) ^ acc ^ rev) << 32 ^ mix & 0xFFFFFFFFL;
    }

    public long foldLongsSecond(long[] arr) {
        // Forward fold of up to 32 longs, with each value seen only through lo.
        int acc = state;
        int bits = Integer.bitCount(acc);
        int mix = 640370503;
        int rev = bits ^ 0x262b4747;
        int n = (arr != null) ? Math.min(arr.length, 32) : 0;

        for (int i = 0; i < n; i++) {
            long t = arr[i];
            int lo = (int) (t ^ (t >>> 32));
            int u = mix - (Integer.reverseBytes(state) ^ rev);
            // lo sets how far rev is shifted before being subtracted from acc.
            int w = acc - (rev << (lo & 0x1f));
            mix = u ^ Integer.rotateLeft(rev, rev & 0x1f);
            // Parsed as rev -= (mix - lo) ^ (mix * rev).
            rev -= mix - lo ^ mix * rev;
            for (int k = 0; k < 4; k++) {
                mix ^= state ^ w;
            }
            acc = w ^ (rev + mix ^ state * mix);
        }
        return (long) (Integer.rotateLeft(mix, 22) ^ acc ^ rev) << 32 ^ mix & 0xFFFFFFFFL;
    }

    public long foldLongsThird(long[] arr) {
        // Forward fold of up to 32 longs; lo enters directly only in the final update of mix.
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int mix = 640370337;
        int rev = swapped ^ 0x262b46a1;
        int n = (arr != null) ? Math.min(arr.length, 32) : 0;

        for (int i = 0; i < n; i++) {
            long t = arr[i];
            int lo = (int) (t ^ (t >>> 32));
            int u = rev ^ ((state | mix) ^ mix & 0x9f) + mix * rev;
            int low = Integer.lowestOneBit(mix) ^ mix;
            int base = state;
            int w = u ^ low + (acc - base);
            // For w >= 0 an arithmetic right shift never exceeds w, so this holds. For negative w
            // and a nonzero distance it fails, and w is grown instead.
            if (w >> (base & 0x1f) <= w) {
                int shifted = acc << (acc & 0x1f);
                acc = shifted + ((mix | base) ^ mix & 0x2c ^ ((base | shifted) ^ shifted & 0x3c));
            } else {
                w += mix + mix + (w + w);
            }
            rev = mix * acc ^ w;
            int k = 3;
            do {
                if (mix << (mix & 0x1f) != 27) {
                    rev -= (mix + mix) * 429;
                } else {
                    mix ^= rev + acc;
                }
            } while (--k > 0);
            // acc ^ acc is zero, so mix becomes (mix + lo) * 297.
            mix = (mix + lo) * 297 - (acc ^ acc);
        }
        return (long) (Integer.rotateLeft(mix, 21) ^ acc ^ rev) << 32 ^ mix & 0xFFFFFFFFL;
    }

    public long foldLongsReversed(long[] arr) {
        // Folds the first min(length, 32) longs from last to first. At the end of each step acc
        // takes that step's u.
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int mix = 640369924;
        int rev = swapped ^ 0x262b4504;
        int n = (arr != null) ? Math.min(arr.length, 32) : 0;

        for (int i = 0; i < n; i++) {
            long t = arr[n - 1 - i];
            int lo = (int) (t ^ (t >>> 32));
            int base = state;
            int u = (base ^ mix) - ((acc | lo) ^ acc & 0x2d7) + acc;
            int w = (rev ^ (rev + base ^ acc + base)) - (mix << (mix & 0x1f));
            int k = 3;
            // Three rounds, k = 3, 2, 1. w doubles and gains k each round while mix accumulates
            // from it.
            do {
                mix += (w + mix) * 363;
                w += w + k;
            } while (--k > 0);
            rev = w + (mix - lo - ((u | mix) ^ u & 0x1a0)) - (mix ^ lo);
            for (int j = 0; j < 4; j++) {
                // u is fixed in this loop, so all four rounds take the same branch. The second
                // branch's value u + u - (u + mix) equals u - mix.
                rev ^= u << (u & 0x1f) <= u ? rev >>> (rev & 0x1f) : u + u - (u + mix);
            }
            acc = u;
        }
        return (long) (Integer.rotateLeft(mix, 6) - rev ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
    }

    public long foldMatrix(int[][] mat) {
        // Folds up to 16 rows of up to 16 columns into one long; null rows are skipped. Within a
        // row, the first cc columns are read right to left: a row of 20 values reads indices 15
        // down to 0.
        int acc = state;
        int reversed = Integer.reverse(acc);
        int mix = 640370292;
        int rev = reversed ^ 0x262b4674;

        int rr = (mat != null) ? Math.min(mat.length, 16) : 0;

        for (int r = 0; r < rr; r++) {
            int[] row = mat[r];
            if (row == null) continue;

            int cc = Math.min(row.length, 16); // max columns per row
            for (int c = 0; c < cc; c++) {
                int value = mat[r][cc - 1 - c];

                int tt = acc >>> (rev & 0x1f);
                int t = 3;
                // Three passes with next = 2, 1, 0. tt stays fixed while acc changes on each pass.
                while (true) {
                    int next = t - 1;
                    if (t <= 0) {
                        break;
                    }
                    if (((tt | acc) ^ tt & 0x11d) == 24) {
                        acc -= Integer.reverse(value) ^ tt;
                    } else {
                        acc ^= tt ^ next ^ (Integer.reverseBytes(mix) ^ mix);
                    }
                    t = next;
                }

                // Equals acc.
                int acc2 = mix - (mix - acc);
                for (int j = 0; j < 2; j++) {
                    // Both passes assign the same (acc + tt) * 213.
                    acc2 = (acc + tt) * 213;
                }

                acc -= (Integer.reverse(acc) ^ acc) - Integer.rotateRight(acc2, value & 0x1f);
                mix = acc2 - (acc2 ^ acc);
                // Parsed as tt ^ ((value + mix) ^ (reverseBytes(acc) ^ tt)).
                rev = tt ^ (value + mix ^ (Integer.reverseBytes(acc) ^ tt));
            }
        }
        return (long) (Integer.rotateLeft(mix, 18) ^ acc ^ rev) << 32 ^ mix & 0xFFFFFFFFL;
    }

    public long foldMatrixAlt(int[][] data) {
        // Folds up to 16 rows of up to 16 columns, reading each row left to right and skipping
        // null rows.
        int acc = state;
        int bits = Integer.bitCount(acc);
        int mix = 640370290;
        int rev = bits ^ 0x262b4672;
        int rows = (data != null) ? Math.min(data.length, 16) : 0;

        for (int r = 0; r < rows; r++) {
            int[] row = data[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = data[r][c];
                // The new mix combines the bit count of acc with rev, and (mix | rev) ^ (rev &
                // 0x66).
                mix = (Integer.bitCount(acc) ^ rev) + ((mix | rev) ^ rev & 0x66);

                int k = 3;
                // Three rounds. Each rebuilds rev from state, acc and a rotation of mix.
                do {
                    int t = rev ^ (state ^ rev) - (acc + rev) * 167;
                    rev = t + (((t | mix) ^ t & 0x284) - Integer.rotateRight(mix, acc & 0x1f));
                } while (--k > 0);

                int u = (rev + mix) * 829;
                rev ^= (u << (rev & 0x1f)) + ((mix | mix) ^ mix & 0x3bd);
                // rev ^ rev is zero, so acc = u + (state + u) * 797.
                acc = u + ((state + u) * 797 - (rev ^ rev));
            }
        }

        // Packs (rotateLeft(mix, 20) - rev) ^ acc into the high half and mix, unsigned, into the
        // low half.
        return (long) (Integer.rotateLeft(mix, 20) - rev ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
    }
}
