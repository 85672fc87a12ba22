/*
 * Deterministic scrambling routines that turn their arguments plus the current seed field into
 * hashed ints and longs, byte or int arrays, split strings, bucket maps and string tallies. Each
 * method starts from fixed constants and locals copied from seed. It then runs a per-element loop
 * that folds each input into a few running ints (key, state, mix, acc) and derives each output
 * from them. No method writes a field, so results depend only on the arguments and on seed at call
 * time, and calls may come in any order. Array inputs are capped at 32 elements and strings at 64
 * characters, null inputs count as empty, and mixInt first passes its argument through
 * HashMixer12.mixIntAlt.
 */
package app.hash136;

import app.hash148.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic mixing routines over ints, strings, arrays and maps, keyed by {@link #seed}. */
public final class Scrambler {

    public final long salt;

    /**
     * Public and mutable: every method reads it on entry, and many read it again inside their
     * loops, so changing it between calls changes every result. No method in the class assigns it,
     * so it keeps whatever a caller last set.
     */
    public int seed = 273270;

    public Scrambler() {
        salt = 465344548L;
    }

    /**
     * Produces one long per input element (at most 32; null gives an empty array), and each entry
     * is a running total. out[i] is acc after subtracting the packed words of elements 0..i, so
     * changing an early element changes every later entry. key stays a fixed copy of seed for the
     * whole call, while state carries from element to element.
     */
    public long[] mixLongs(int[] values) {
        int key = seed;
        int state = 0x1bbc9bc1 ^ Integer.reverseBytes(key);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int product = state * key;
            int step = product + product - (key * key + (key + value) * 735);
            // Taken only when state, rotated by the low five bits of step, lands exactly on key;
            // otherwise state is XOR-updated with the element folded in.
            if (Integer.rotateLeft(state, step & 31) == key) {
                int next = state + ((key >>> (key & 31)) + Integer.rotateLeft(state, seed & 31));
                state = next + (seed + next + (step + step));
            } else {
                state ^= step - value ^ (key + key) * 857;
            }
            int current = seed;
            int mix = (step ^ key * current + (state + step)) + (key - current - Integer.rotateRight(key, key & 31));
            // Shift binds tighter than & and ^, so this subtracts a 64-bit word. Its low half is
            // mix read as unsigned, and its high half is ((rotateLeft(mix,10) + state) ^ key); the
            // cast sign-extends, but the shift by 32 discards those extended bits.
            acc -= mix & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(mix, 10) + state ^ key) << 32;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty chunks, and concatenating the list
     * gives back that prefix exactly. Null or empty input gives an empty list. Where a chunk ends
     * comes from the character values and from seed through key.
     */
    public List<String> splitChunks(String s) {
        int key = seed;
        int state = 465345381;
        int mix = Integer.reverseBytes(key) ^ 0x1bbc9b65;
        String input = (s == null) ? "" : s;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int base = mix + key;
            // + binds tighter than ^, so next is state XOR the sum of seed, state and
            // (reverseBytes(key) ^ state).
            int next = state ^ seed + state + (Integer.reverseBytes(key) ^ state);
            mix = base + (base - ch + (next + base));
            for (int step = 0; step < 2; step++) {
                // & binds tighter than ^, so the test compares (key | mix) ^ (key & 0x161) with
                // key. Both passes use the same next, and the second sees the key left by the
                // first.
                if (((key | mix) ^ key & 0x161) == key) {
                    key += Integer.rotateLeft(key, next & 31);
                } else {
                    key ^= Integer.bitCount(mix) ^ mix ^ Integer.rotateRight(mix, key & 31);
                }
            }
            key ^= mix + mix;
            state = next - (Integer.reverse(key) ^ mix);
            buf.append(ch);

            // The current character has already been appended, so it closes the chunk when bits 1
            // and 2 of ((rotateLeft(state,13) + mix) ^ key) are both zero.
            if (((Integer.rotateLeft(state, 13) + mix ^ key) & 6) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        // Flushes the trailing chunk that no boundary closed; the length check keeps an empty
        // string out of the list.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Groups the first 32 elements into buckets 0..13. The TreeMap yields buckets in ascending
     * order, only buckets that received something appear, and each list keeps input order. Stored
     * numbers are value ^ mix for that step, not the inputs themselves.
     */
    public Map<Integer, List<Integer>> bucketByModulo14(int[] values) {
        int key = seed;
        int state = 465344555;
        int mix = Integer.bitCount(key) ^ 0x1bbc982b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = values[i];
            state += key << (key & 31);
            for (int round = 2; round >= 0; round--) {
                int next = mix - (seed + key) * 581;
                // & binds tighter than ^, so the subtracted term is (next | round) ^ (next &
                // 0x38E); the round counter 2, 1, 0 enters only through that OR.
                mix = next - ((next | round) ^ next & 0x38E);
            }
            for (int step = 0; step < 3; step++) {
                key ^= state * state + Integer.rotateRight(mix, key & 31);
                mix += Integer.rotateLeft(mix, state & 31);
            }
            mix -= (seed + key) * 159;
            key ^= mix + value ^ (state + key) * 249;
            // Clearing the sign bit makes the remainder 0..13, since a negative operand would give
            // a negative remainder and a key outside that range. For example, a masked value of 30
            // goes to bucket 30 % 14 = 2.
            int bucket = ((Integer.rotateLeft(state, 7) ^ key ^ mix) & 0x7FFFFFFF) % 14;
            // Creates a bucket's list on its first hit; later hits append to it.
            List<Integer> bin = out.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                out.put(bucket, bin);
            }
            bin.add(value ^ mix);
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes. k and seed enter as k ^ seed at the
     * start, and seed enters again in each step's final shift. Each output depends on all earlier
     * bytes through state and acc.
     */
    public byte[] transformBytes(byte[] data, int k) {
        int mix = k ^ seed;
        int state = 465344747;
        int acc = Integer.reverseBytes(mix) ^ 0x1bbc98eb;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // & binds tighter than ^, so folded is (acc | state) ^ (state & 0x2C2).
            int folded = (acc | state) ^ state & 0x2C2;
            // b is a signed byte, so bytes 0x80..0xFF add a negative number: byte 0xFF adds -1,
            // not 255.
            state += (state + b) * 681;
            acc = folded + ((folded | b) ^ folded & 0x372);
            int diff = mix - (mix ^ acc);
            int mix2;
            // << binds tighter than !=, so this compares acc, shifted left by the low five bits of
            // diff, against diff itself.
            if (acc << (diff & 31) != diff) {
                Integer.reverseBytes(b);
                mix2 = state >> (state & 31);
            } else {
                mix2 = diff + (diff + state) * 29;
            }
            // Both coefficients are fixed before the loop, so both passes fold from the same state
            // and acc; only mix2 changes between them.
            int[] coef = {state - acc, state << (state & 31)};
            for (int j = 0; j < 2; j++) {
                mix2 ^= acc - state ^ ((coef[j] | mix2) ^ mix2 & 0x269);
            }
            mix = mix2 + (state << (seed & 31));
            // The cast keeps the low eight bits of (rotateLeft(state,13) - acc) ^ mix.
            out[i] = (byte) (Integer.rotateLeft(state, 13) - acc ^ mix);
        }
        return out;
    }

    /**
     * Copies each entry of m into a new LinkedHashMap in m's iteration order, renaming the key to
     * prefix + key text + a hex suffix taken from the running state. A null map gives an empty map
     * and a null prefix counts as empty. Null keys or values become the text null through
     * String.valueOf. An entry's suffix comes from state carried over the entries before it, so
     * iteration order matters.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int key = seed;
        int state = 465345106;
        int mix = Integer.bitCount(key) ^ 0x1bbc9a52;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String name = String.valueOf(e.getKey());
            // state ^ state is zero, so acc starts as key minus rotateLeft(mix, mix & 31).
            int acc = key - (state ^ state ^ Integer.rotateLeft(mix, mix & 31));
            // Each pass sets mix to mix - 2*mix, its negation, so four passes leave mix at its
            // entry value; meanwhile acc loses state << (seed & 31) four times.
            for (int step = 0; step < 4; step++) {
                acc -= state << (seed & 31);
                mix -= mix + mix;
            }
            state = Integer.rotateLeft(mix, state & 31);
            key = acc - (mix - state - (state + mix));
            // Compares (mix | key) ^ (mix & 0x2F) against mix. The first branch rewrites key, and
            // the other folds unsigned-shifted mix into state.
            if (((mix | key) ^ mix & 0x2F) >= mix) {
                int next = key ^ seed + state + (key ^ key);
                key = next ^ (state + next) * 425 - state * mix;
            } else {
                state ^= (mix >>> (key & 31)) + (Integer.highestOneBit(mix) ^ key);
            }

            // toHexString prints the unsigned value in lowercase without leading zeros, so the
            // suffix is 1 to 8 characters. ^ binds looser than +, so the value printed is
            // (rotateLeft(state,24) + mix) ^ key.
            String newKey = p + name + Integer.toHexString(Integer.rotateLeft(state, 24) + mix ^ key);
            // Two entries can produce the same new key: name a with suffix 1f and name a1 with
            // suffix f both give a1f. Then put keeps the first entry's position and stores the
            // later value.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits one printable character per input character, for the first 64 characters read from the
     * last one backwards, so the output has the capped input's length. Each output character
     * depends on the characters read before it, which here are those later in the input.
     */
    public String scrambleString(String in) {
        int key = seed;
        int state = 465345063;
        int mix = Integer.reverseBytes(key) ^ 0x1bbc9a27;
        String input = (in == null) ? "" : in;
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            // Combines the current character with state, mix and key. state >>> (state & 31) is an
            // unsigned shift, so a negative state contributes a positive value whenever the shift
            // is non-zero.
            int acc = mix - ((key ^ (Integer.lowestOneBit(state) ^ state) - (state ^ mix)) - ch + (state >>> (state & 31)));
            key = (seed + acc) * 937 - acc * acc;
            // The four passes reuse the same key and branch on whether acc - key exceeds acc under
            // wrapping arithmetic. Each pass either adds reverseBytes(ch) ^ key to acc or
            // subtracts rotated key from state.
            for (int j = 0; j < 4; j++) {
                if (acc - key > acc) {
                    acc += Integer.reverseBytes(ch) ^ key;
                } else {
                    state -= Integer.rotateLeft(key, key & 31);
                }
            }

            switch ((state - state) & 3) {
                case 0:
                    acc += key >> (acc & 31);
                    break;
                case 1:
                    acc += (key | acc) ^ key & 0x12A;
                    break;
                case 2:
                    state -= key + acc - (acc ^ acc);
                    break;
                case 3:
                    key = (acc | acc) ^ acc & 0x2EF;
                    break;
                default:
                    state += key - ch;
            }

            mix = acc - ((ch + key) * 517 + (key << (key & 31)));
            // Six bits plus 32 give codes 32..95, space through underscore; for example, masked
            // bits of 33 produce 'A'.
            char emit = (char) (((Integer.rotateLeft(state, 25) ^ key ^ mix) & 0x3F) + 32);
            out.append(emit);
        }
        return out.toString();
    }

    /**
     * Derives two positive longs from |a| and |b| plus a byte of mixed state, runs Euclid's
     * algorithm on them and returns their greatest common divisor XORed with the mixed state.
     */
    public long mixedGcd(int a, int b) {
        int mix = a ^ b ^ seed;
        int base = Integer.bitCount(mix) ^ 0x1bbc9a00;
        int state = 465345024 - (((mix | a) ^ mix & 4) + (Integer.reverse(465345024) ^ base));
        int acc = state - (Integer.lowestOneBit(mix) ^ state ^ base - state);
        // acc -= base + acc sets acc to -base on each pass, so acc is -base after the loop. mix
        // accumulates (seed | mix) ^ (mix & 5) three times.
        for (int i = 0; i < 3; i++) {
            mix += (seed | mix) ^ mix & 5;
            acc -= base + acc;
        }
        int rounds = 3;
        int diff;
        // Runs three times; diff keeps the value from the last pass, taken before that pass's
        // change to acc.
        do {
            diff = acc - mix;
            acc -= seed ^ mix;
        } while (--rounds > 0);
        int combined = mix + Integer.rotateLeft(mix, acc & 31);
        int rotated = Integer.rotateLeft(diff, seed & 31);
        int mixed = combined ^ rotated;

        // Math.abs on the widened long handles Integer.MIN_VALUE, giving 2147483648 instead of
        // overflowing. Adding 1 plus a byte keeps both operands at least 1, so the loop never
        // starts with a zero divisor.
        long m = Math.abs((long) a) + (mixed & 0xFF) + 1L;
        long n = Math.abs((long) b) + (acc & 0xFF) + 1L;

        // Euclid's algorithm on the two derived values; the result is mixed with the final state
        while (true) {
            // Trace with m = 6, n = 9: the pair becomes (9, 6), then (6, 3), then (3, 0). The next
            // pass finds m = 0 and returns previous = 3 mixed with the state.
            long previous = m;
            m = n;
            if (m == 0L) {
                // The int expression is sign-extended before the XOR, so a negative value also
                // flips all 32 high bits of the gcd. + binds tighter than ^, so the int is mixed ^
                // (rotateLeft(acc,24) + rotated).
                return previous ^ (mixed ^ Integer.rotateLeft(acc, 24) + rotated);
            }
            n = previous % m;
        }
    }

    /**
     * Uses the same gcd scheme as mixedGcd with a different state derivation. The byte added to
     * |a| comes from acc and the byte added to |b| from mixed, and the gcd is XORed with acc ^
     * rotateLeft(mixed,25) ^ square.
     */
    public long mixedGcdWide(int a, int b) {
        int mix = a ^ b ^ seed;
        int base = Integer.reverse(mix) ^ 0x1bbc9a47;
        int state = Integer.rotateRight(465345095, seed & 31) + base * base;
        int acc = mix ^ (Integer.highestOneBit(a) ^ mix ^ Integer.rotateLeft(state, seed & 31));
        if (state + base <= state) {
            int current = seed;
            state = state - current ^ ((base - (acc - current) | state) ^ state & 0x4B);
        } else {
            acc = seed + state;
        }
        int square = state + state + state * state;
        int shift = square & 31;
        Integer.rotateLeft(acc, shift);
        // + binds tighter than ^, so mixed is rotateLeft(square, shift) ^ (acc + square).
        int mixed = Integer.rotateLeft(square, shift) ^ acc + square;

        // As in mixedGcd, both operands are at least 1, and the widened abs avoids overflow for
        // Integer.MIN_VALUE.
        long m = Math.abs((long) a) + (acc & 0xFF) + 1L;
        long n = Math.abs((long) b) + (mixed & 0xFF) + 1L;

        // Euclid's algorithm on the two derived values; the result is mixed with the final state
        while (true) {
            long previous = m;
            m = n;
            if (m == 0L) {
                return previous ^ (acc ^ Integer.rotateLeft(mixed, 25) ^ square);
            }
            n = previous % m;
        }
    }

    /**
     * Hashes the first 64 characters, reading from the last one backwards. seed appears only in
     * the first line, so two calls with the same text and the same value of k ^ seed return the
     * same hash.
     */
    public int hashString(String s, int k) {
        int mix = k ^ seed;
        int state = 465344772;
        int acc = Integer.reverseBytes(mix) ^ 0x1bbc9904;
        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = in.charAt(n - 1 - i);
            switch ((acc - ch) & 3) {
                case 0:
                    mix += mix ^ state ^ ch * mix;
                    break;
                case 1:
                    state -= ch * state;
                    break;
                case 2:
                    acc -= (acc + state) * 611;
                    break;
                case 3:
                    mix = state * state - (mix + acc) * 627;
                    break;
                default:
                    acc ^= mix;
            }
            // The rotation count is taken from mix after the switch, and the else branch below
            // reuses the same shift.
            int shift = mix & 31;
            acc = Integer.rotateLeft(acc, shift);
            int next = state + (mix ^ acc);
            for (int j = 0; j < 4; j++) {
                // The test adds the pass number to acc, which stays fixed inside the loop, so
                // passes can split. With acc = 27, passes 0 to 2 take the multiply branch and pass
                // 3 takes the rotate branch.
                if (acc + j <= 29) {
                    next += (next + next) * 643 + Integer.rotateLeft(acc, next & 31);
                } else {
                    next ^= Integer.rotateRight(next, shift);
                }
            }
            // + binds tighter than ^, so state becomes next ^ (mix + next).
            state = next ^ mix + next;
        }
        return Integer.rotateLeft(state, 1) ^ mix ^ acc;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty tokens whose concatenation equals
     * that prefix; null or empty input yields an empty list. A token ends after a character when
     * bit 1 of rotateLeft(state,16) ^ key ^ mix is zero.
     */
    public List<String> splitTokens(String in) {
        int key = seed;
        int state = 465344701;
        int mix = Integer.bitCount(key) ^ 0x1bbc98bd;
        String input = (in == null) ? "" : in;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder tok = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            mix = Integer.rotateLeft(state, ch & 31) - (key << (mix & 31));
            switch ((mix + ch) & 3) {
                case 0:
                    key ^= (mix + key) * 573;
                    break;
                case 1:
                    state = (mix + mix) ^ (key * key);
                    break;
                default:
                    state = (state & 0x1EF ^ (state | key)) ^ (key * ch);
            }
            // Taken when mix ^ state is not greater than state: the first path updates both key
            // and state, while the second only adds key - seed to state.
            if ((mix ^ state) <= state) {
                key += (Integer.reverse(state) ^ mix) - (seed + key) * 955;
                // Groups as ((mix | state) ^ (mix & 0x36)) ^ (reverseBytes(ch) ^ state). The char
                // is widened to int before reverseBytes, so its bits land in the top two bytes.
                state -= (mix | state) ^ mix & 0x36 ^ (Integer.reverseBytes(ch) ^ state);
            } else {
                state += key - seed;
            }
            key = (key ^ state * mix + (mix + state)) + (seed + state);
            tok.append(ch);
            if (((Integer.rotateLeft(state, 16) ^ key ^ mix) & 2) == 0) {
                out.add(tok.toString());
                tok.setLength(0);
            }
        }
        if (tok.length() > 0) out.add(tok.toString());
        return out;
    }

    /**
     * Returns sorted mixed values derived from the first 32 inputs; the inputs themselves are
     * neither sorted nor returned, and nums is only read. desc chooses descending order, otherwise
     * ascending.
     */
    public int[] sortInts(int[] nums, boolean desc) {
        int key = seed;
        int state = 465345282;
        int mix = Integer.bitCount(key) ^ 0x1bbc9b02;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = nums[i];
            int acc = mix - (Integer.rotateLeft(mix, seed & 31) - (mix ^ value));
            for (int j = 0; j < 4; j++) {
                if ((state ^ acc) != key) {
                    key += Integer.rotateRight(key, seed & 31);
                } else {
                    acc += (key >> (j & 31)) + (key >>> (seed & 31));
                }
            }
            int folded = state ^ ((key | state) ^ key & 0x292);
            mix = acc + ((value + key) * 837 + (acc + key));
            key *= mix;
            state = folded + (folded + key + Integer.rotateRight(mix, key & 31));
            out[i] = Integer.rotateLeft(state, 17) ^ key ^ mix;
        }

        // Selection sort: for each position it finds the smallest remaining value (the largest
        // with desc) and swaps it in. The strict comparison keeps the earliest of equal values as
        // the pick, and the 32-element cap bounds the quadratic cost.
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Counts the first 32 entries of arr, in first-seen order, under keys made of the trimmed
     * string plus a hex suffix 0..1f. A null entry counts as the empty string. Equal strings at
     * different positions can land under different keys, because the suffix follows the running
     * state.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int key = seed;
        int state = 465344561;
        int mix = Integer.reverse(key) ^ 0x1bbc9831;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = arr[i];
            if (item != null) {
                item.hashCode();
            }
            int acc = mix ^ (state - state ^ (mix + mix) * 633);
            Integer.rotateLeft(key, state & 31);
            for (int j = 0; j < 4; j++) {
                // Each pass overwrites acc with state shifted right by key & 31, so after the loop
                // acc holds just that value.
                acc = state >> (key & 31);
            }
            int current = seed;
            state += (state + current) * 559;
            mix = acc ^ acc >> (current & 31);
            String raw = arr[i];
            // The suffix is the low five bits of (rotateLeft(state,5) + mix) ^ key in hex, one or
            // two characters. For example, text " ab " with suffix bits 26 is counted under ab1a.
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 5) + mix ^ key) & 31);
            Integer old = freq.get(name);
            freq.put(name, old == null ? 1 : old + 1);
        }
        return freq;
    }

    /**
     * Spreads the first 64 characters over 13 bins, and each character adds a weight of 1 to 4 to
     * one bin. The bins therefore sum to between n and 4n for n characters read; null or empty
     * input returns 13 zeros.
     */
    public int[] charHistogram13(String s) {
        Integer.reverseBytes(seed);
        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);
        int[] bins = new int[13];
        int state = 465345407;

        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);
            int rotated = Integer.rotateLeft(state, (Integer.reverseBytes(seed) ^ state) & 31);
            int mix = (state | rotated) ^ state & 0x27;
            // (mix + state) & 3 picks one of four state updates, and only case 3 uses the
            // character.
            switch ((mix + state) & 3) {
                case 0:
                    state ^= Integer.bitCount(seed) ^ mix;
                    break;
                case 1:
                    state = Integer.rotateLeft(rotated, seed & 31);
                    break;
                case 2:
                    state ^= mix - rotated;
                    break;
                case 3:
                    state ^= state * mix + (mix + ch) * 217;
                    break;
                default:
                    mix += state - state - seed * mix;
            }
            // Four rounds subtract the character-weighted mix from state and fold rotated back
            // into mix; the character enters once more after the loop.
            for (int round = 0; round < 4; round++) {
                state -= (mix + ch) * 439;
                mix ^= Integer.reverse(rotated) ^ mix ^ ((rotated | rotated) ^ rotated & 0x39F);
            }
            state -= (mix ^ ch) + (ch ^ rotated);
            // Clearing the sign bit keeps the index in 0..12; a masked value of 40 selects bin 40
            // % 13 = 1.
            int idx = ((Integer.rotateLeft(state, 13) - rotated ^ mix) & 0x7FFFFFFF) % 13;
            // The weight comes from the low two bits of rotated: bits 00 add 1 and bits 11 add 4.
            bins[idx] += (rotated & 3) + 1;
        }
        return bins;
    }

    /**
     * Runs v through a new HashMixer12's mixIntAlt, then folds seed into that result over four
     * rounds, so the result depends on seed and on what mixIntAlt returns for v.
     */
    public int mixInt(int v) {
        int base = new HashMixer12().mixIntAlt(v);
        int mixed = seed ^ base;
        int state = mixed ^ ((Integer.reverse(mixed) ^ 0x1bbc996c) * base ^ 465344876 - mixed);
        int acc = base ^ 0x1bbc996c ^ (state ^ 0x1bbc996c);

        // Each round first sets acc from seed and state, then subtracts a mix of acc, state and
        // the round number from state. The returned value uses the acc from the last round.
        for (int i = 0; i < 4; i++) {
            acc = seed ^ state;
            state -= 0x1bbc996c ^ acc ^ (state ^ i);
        }

        return acc ^ (state ^ Integer.rotateLeft(465344876, 26));
    }

    /**
     * Maps up to 32 ints to as many outputs; key, state and mix carry across elements, so each
     * output depends on earlier inputs.
     */
    public int[] transformInts(int[] xs) {
        int key = seed;
        int state = 465345152;
        int mix = Integer.bitCount(key) ^ 0x1bbc9a80;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int value = xs[i];
            Integer.reverse(key);

            for (int j = 0; j < 4; j++) {
                key ^= (mix | mix) ^ mix & 0x32D;
            }

            // & binds tighter than ^, so the XOR term is (mix | key) ^ (mix & 0xFD).
            key ^= (mix | key) ^ mix & 0xFD;
            int acc = mix - key - (mix >> (state & 31));
            // Compares the scaled sum (mix + acc) * 221 with the input value. Only on an exact
            // match does key absorb acc shifted by the value's low five bits.
            if ((mix + acc) * 221 != value) {
                Integer.rotateLeft(acc, acc & 31);
                acc ^= key - key;
            } else {
                key -= acc >>> (value & 31);
            }

            // Groups as (acc - key) ^ (bitCount(value) ^ key).
            state = acc - key ^ (Integer.bitCount(value) ^ key);
            int next = (key ^ key) - (Integer.lowestOneBit(key) ^ state);
            mix = next + ((next + next) * 35 + (next - key));

            out[i] = Integer.rotateLeft(state, 28) - mix ^ key;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose step produced a value equal to
     * threshold, or -1 when none did or xs is null. The elements feed the mixing, so the
     * comparison is against a derived number, not against xs[i].
     */
    public int lastMatchIndex(int[] xs, int threshold) {
        int mix = seed ^ threshold;
        int state = 465344989;
        int acc = Integer.bitCount(mix) ^ 0x1bbc99dd;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int value = xs[i];
            // state >>> (mix & 31) >= state holds when the shift is zero, when state is negative
            // (an unsigned shift turns it positive) or when state is zero. A positive state
            // shifted by a non-zero amount always shrinks.
            if (state >>> (mix & 31) >= state) {
                acc = acc * state + (value + state) * 667;
                mix -= (mix << (state & 31)) + ((seed | mix) ^ mix & 0xA5);
            } else {
                mix += state ^ Integer.highestOneBit(seed) ^ ((state | acc) ^ state & 0x3A0);
            }
            int folded = (mix | mix) ^ mix & 0xF2;
            for (int round = 1; round >= 0; round--) {
                // Two passes, with round 1 and then 0, test whether acc with its top set bit
                // cleared equals the round number; for example, acc = 5 gives 4 ^ 5 = 1, which
                // matches round 1.
                if ((Integer.highestOneBit(acc) ^ acc) != round) {
                    acc += mix << (acc & 31) ^ acc - acc;
                } else {
                    acc = folded - acc - (folded << (seed & 31));
                }
            }
            int shift = acc & 31;
            int next = (folded ^ (folded ^ folded ^ acc >>> (folded & 31))) - (Integer.rotateLeft(mix, shift) + (acc >> shift));
            state = next - (Integer.rotateLeft(next, seed & 31) + (Integer.bitCount(acc) ^ mix));
            // A later match overwrites an earlier one, which makes the result the last matching
            // index.
            if ((Integer.rotateLeft(state, 7) - acc ^ mix) == threshold) idx = i;
        }
        return idx;
    }

    /**
     * Mixes two ints with seed into one int. a and b enter mix symmetrically, but a also enters
     * alone in the state update and in the final fold, which b does not.
     */
    public int mixPair(int a, int b) {
        int[] shifts = new int[2];
        int mix = b ^ a ^ seed;
        int state = 465345176;
        int acc = Integer.reverse(mix) ^ 0x1bbc9a98;

        shifts[0] = mix >>> (acc & 31);
        shifts[1] = Integer.rotateLeft(mix, seed & 31);

        // Each pass overwrites acc, so acc ends as shifts[1] + mix.
        for (int x : shifts) {
            acc = x + mix;
        }

        int scaled = (mix + mix) * 287;

        for (int round = 0; round < 4; round++) {
            // Compares state, rotated right by the round number, with 17. The first branch
            // subtracts rotateLeft(scaled, acc & 31) ^ (state - a); the second XORs in
            // byte-reversed acc and scaled.
            if (Integer.rotateRight(state, round & 31) >= 17) {
                state -= Integer.rotateLeft(scaled, acc & 31) ^ state - a;
            } else {
                state ^= Integer.reverseBytes(acc) ^ scaled;
            }
        }
        int result = scaled + ((state >> (seed & 31)) + (scaled - scaled));
        int folded = Integer.reverse(a) ^ result ^ acc;
        int current = seed;
        int tail = state - (folded - current);
        // + and - bind tighter than ^, so the result is result ^ (rotateLeft(tail,31) - (tail >>
        // (seed & 31))).
        return result ^ Integer.rotateLeft(tail, 31) - (tail >> (current & 31));
    }

    /**
     * Builds two positive longs from |p| and |q| plus a byte each of mix and product, then runs
     * Euclid's algorithm. The gcd is XORed with mix ^ (rotateLeft(product,2) + acc), sign-extended
     * to long.
     */
    public long mixPairLong(int p, int q) {
        int mix = p ^ q ^ seed;
        int base = Integer.reverse(mix) ^ 0x1bbc9b55;
        int acc = base + Integer.rotateRight(mix, base & 31);
        int state = 465345365 - (465345365 * mix - mix * p);
        int mult = state - ((acc + mix) * 475 ^ (Integer.reverseBytes(state) ^ acc));
        int current = seed;
        // (mix + seed) & 3 picks the update: 0 rotates mix, 1 rescales mult, and 2 and 3 both take
        // the default subtraction.
        switch ((mix + current) & 3) {
            case 0:
                mix = Integer.rotateRight(mix, p & 31) + (acc >> (current & 31));
                break;
            case 1:
                mult = (mult >>> (mix & 31)) - (mult + acc) * 737;
                break;
            default:
                mult -= acc * mix;
        }
        int product = mult * mix + acc * mix;

        for (int i = 0; i < 4; i++) {
            int now = seed;
            mix -= (mix >> (now & 31)) - (now ^ acc);
            // (acc & 0x180) ^ acc clears bits 7 and 8 and leaves the rest, so 0x1FF becomes 0x07F;
            // repeating it changes nothing further.
            acc = acc & 0x180 ^ (acc | acc);
        }

        // Both operands are at least 1, so the Euclid loop below starts with a non-zero divisor.
        long m = Math.abs((long) p) + (mix & 0xFF) + 1L;
        long n = Math.abs((long) q) + (product & 0xFF) + 1L;

        // Euclid's algorithm on the two derived values; the result is mixed with the final state
        while (true) {
            long previous = m;
            m = n;
            if (m == 0L) {
                return previous ^ (mix ^ Integer.rotateLeft(product, 2) + acc);
            }
            n = previous % m;
        }
    }

    /**
     * Hashes the first 64 characters from the last backwards, folding each character into step
     * before it reaches acc. k and seed enter as k ^ seed, and seed enters again in each step.
     */
    public int hashStringSeeded(String in, int k) {
        int mix = k ^ seed;
        int acc = Integer.bitCount(mix) ^ 0x1bbc99f5;
        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            // Groups as ((ch | 0x1bbc99f5) ^ 0x101), added to mix and to mix rotated by its own
            // low five bits.
            int step = mix + (((s.charAt(n - 1 - i) | 0x1bbc99f5) ^ 0x101) + Integer.rotateRight(mix, mix & 31));
            int current = seed;
            // << binds tighter than <, so this asks whether step << (seed & 31) is below 30 to
            // choose which term is added to acc.
            int next = acc + (step << (current & 31) < 30 ? acc ^ 0x1bbc99f5 : current + acc);
            acc = next - (step >> (next & 31));
            int folded = step + acc * 465345013;
            mix = folded + ((Integer.reverseBytes(465345013) ^ acc) - ((0x1bbc99f5 | folded) ^ 0x130));
        }

        return Integer.rotateLeft(465345013, 5) - acc ^ mix;
    }

    /**
     * Generates min(64, max(0, count)) longs, so a zero or negative count gives an empty list and
     * any count of 64 or more gives 64 entries. count also enters the starting mix, so lists for
     * different counts start from different states.
     */
    public List<Long> generateLongs(int count) {
        int mix = seed ^ count;
        int state = 465345102;
        int acc = Integer.reverseBytes(mix) ^ 0x1bbc9a4e;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            acc ^= mix >> (acc & 31);

            for (int j = 0; j < 2; j++) {
                // (state ^ state) is zero, so each pass sets acc to 2 * acc + state; for example,
                // acc = 1 and state = 2 give 4.
                acc -= (state ^ state) - (acc + state);
                state += Integer.reverseBytes(mix) ^ acc ^ mix - acc;
            }

            state = mix + state - (state + acc) * 989 + (mix ^ Integer.reverse(seed));
            // (state | state) ^ (state & 0x3CE) is state with the bits of 0x3CE cleared.
            mix = (state | state) ^ state & 0x3CE;
            // Packs a 64-bit value: the high half is rotateLeft(state,4) ^ mix ^ acc and the low
            // half is state read as unsigned, since << and & bind tighter than ^.
            out.add((long) (Integer.rotateLeft(state, 4) ^ mix ^ acc) << 32 ^ state & 0xFFFFFFFFL);
        }
        return out;
    }

    public int mixTwo(int a, int b) {
        int mix = b ^ a ^ seed;
        int state = 465344843;
        int acc = Integer.reverseBytes(mix) ^ 0x1bbc994b;
        int sum = mix + (seed | 0x1bbc994b);
        int term = (sum >> (acc & 31)) + acc * a;

        for (int i = 0; i < 3; i++) {
            sum += seed * term;
            // reverseBytes(i) moves the round number into the top byte, so round 1 contributes
            // 0x01000000 and round 2 contributes 0x02000000.
            state = (state + sum) * 185 ^ (Integer.reverseBytes(i) ^ term);
        }

        // The low two bits of reverseBytes(state) ^ sum choose one of three updates, and values 2
        // and 3 share the default.
        switch ((Integer.reverseBytes(state) ^ sum) & 3) {
            case 0:
                state += ((sum | sum) ^ sum & 0x389) - ((state | sum) ^ state & 0xD9);
                break;
            case 1:
                term += seed ^ sum ^ sum * state;
                break;
            default:
                sum ^= (seed ^ state) - (state - term);
        }

        int diff = sum - (term - a + Integer.rotateRight(state, sum & 31));
        int current = seed;
        int folded = (diff >>> (current & 31)) + (Integer.reverse(current) ^ state);

        return Integer.rotateLeft(folded, 21) ^ diff - (folded >> (folded & 31)) ^ term;
    }

    /**
     * Has the same shape as generateLongs, but idx runs from n - 1 down to 0 and feeds the mixing.
     * The list is still filled in generation order, so out.get(0) is the entry computed with idx =
     * n - 1.
     */
    public List<Long> generateLongsReversed(int count) {
        int mix = seed ^ count;
        int state = 465345487;
        int acc = Integer.reverseBytes(mix) ^ 0x1bbc9bcf;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            state ^= mix ^ mix;
            mix += (acc ^ acc) + (acc >>> (state & 31));
            // 0x198 has its two low bits clear, so this selector equals mix & 3.
            switch (((mix | mix) ^ mix & 0x198) & 3) {
                case 0:
                    mix -= mix - acc;
                    break;
                case 1:
                    mix ^= (acc ^ idx) + (Integer.highestOneBit(seed) ^ state);
                    break;
                case 2:
                    acc -= (mix >>> (idx & 31)) - (state - seed);
                    break;
                case 3:
                    state = Integer.reverse(idx) ^ acc;
                    break;
                default:
                    mix += acc * state;
            }

            // Four passes XOR mix * idx into acc and multiply state by 1 + seed; at idx = 0 the
            // first line leaves acc unchanged.
            for (int j = 0; j < 4; j++) {
                acc ^= mix * idx;
                state += seed * state;
            }

            acc -= mix - mix + (mix << (mix & 31));
            // The high half is (rotateLeft(state,2) - acc) ^ mix and the low half is state read as
            // unsigned.
            out.add((long) (Integer.rotateLeft(state, 2) - acc ^ mix) << 32 ^ state & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Derives one int per input (first 32 only), then selection-sorts the derived ints ascending
     * or, with desc, descending; src is only read.
     */
    public int[] sortMixed(int[] src, boolean desc) {
        int key = seed;
        int state = 465344671;
        int mix = Integer.reverse(key) ^ 0x1bbc989f;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int value = src[i];
            mix = mix + state + (state - state) + (state ^ Integer.highestOneBit(state));
            int acc = key * key + mix * key;
            for (int round = 2; round > 0; round--) {
                // Two passes: while mix - round exceeds key, key is rebuilt from mix rotated by
                // the value's low five bits; otherwise acc is multiplied by 1 - key.
                if (mix - round > key) {
                    key = Integer.rotateLeft(mix, value & 31);
                } else {
                    acc -= acc * key;
                }
            }
            // The three parts are captured before the loop, so each pass adds from a fixed list
            // while acc itself keeps changing.
            int[] parts = {value + acc, Integer.rotateRight(mix, seed & 31), Integer.rotateRight(acc, acc & 31)};
            for (int j = 0; j < 3; j++) {
                acc += acc - key ^ parts[j] + key;
            }
            state = acc ^ (mix + key ^ acc >> (seed & 31));
            out[i] = Integer.rotateLeft(state, 15) ^ key ^ mix;
        }

        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Groups up to 32 inputs into buckets 0..15 in a TreeMap. It stores value ^ mix for each
     * element, in input order within each bucket.
     */
    public Map<Integer, List<Integer>> bucketBy16(int[] src) {
        int key = seed;
        int state = 465344732;
        int mix = Integer.bitCount(key) ^ 0x1bbc98dc;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> bins = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int value = src[i];
            // key - (key - seed) works out to seed under wrapping arithmetic, so acc starts each
            // element at seed whatever key has become.
            int acc = key - (key - seed);
            mix ^= (acc + acc) * 727 ^ state + state;
            for (int round = 3; round >= 0; round--) {
                acc -= (mix + mix) * 575;
                state -= acc - seed + ((acc | round) ^ acc & 0x1DA);
            }
            key = acc + (state + state);
            state -= Integer.reverseBytes(mix) ^ state;

            // Since 16 is a power of two, the remainder of the non-negative masked value is its
            // low four bits; a masked value of 0x35 goes to bucket 5.
            int bucket = ((Integer.rotateLeft(state, 12) + mix ^ key) & 0x7FFFFFFF) % 16;
            List<Integer> bin = bins.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                bins.put(bucket, bin);
            }
            bin.add(value ^ mix);
        }
        return bins;
    }

    /**
     * Spreads the first 64 characters over 10 bins, adding 1 to 4 per character from the low two
     * bits of mix. Null or empty input returns ten zeros.
     */
    public int[] charHistogram10(String txt) {
        int key = seed;
        int state = 465344782;
        int mix = Integer.reverse(key) ^ 0x1bbc990e;
        String s = (txt == null) ? "" : txt;
        int n = Math.min(s.length(), 64);
        int[] hist = new int[10];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // The loop runs once with round = 0, so when the comparison fails the subtracted term
            // state * round is zero.
            for (int round = 0; round >= 0; round--) {
                mix -= (seed + mix) * 327 >= state ? Integer.bitCount(key) ^ mix ^ (Integer.bitCount(mix) ^ key) : state * round;
            }
            int[] parts = new int[2];
            mix += key + mix;
            state -= key ^ key;
            // Both parts come from the same sum, one scaled by 575, and their low five bits give
            // the two rotation amounts applied to state.
            int sum = ch + mix;
            parts[0] = sum * 575;
            parts[1] = sum;
            for (int j = 0; j < 2; j++) {
                mix = (mix + state) * 59 ^ Integer.rotateLeft(state, parts[j] & 31);
            }
            key += (state >> (key & 31)) - (Integer.highestOneBit(seed) ^ state);
            // The non-negative masked value modulo 10 picks the bin, so masked 47 goes to bin 7.
            hist[((Integer.rotateLeft(state, 9) + mix ^ key) & 0x7FFFFFFF) % 10] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Hashes the first 64 characters from the last backwards, with two data-dependent branches per
     * character. seed enters through k ^ seed and again in every acc update.
     */
    public int hashStringAlt(String s, int k) {
        int mix = k ^ seed;
        int state = 465344738;
        int acc = Integer.reverse(mix) ^ 0x1bbc98e2;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            char ch = s.charAt(idx);
            int step = mix + (acc ^ ch) ^ (state + state) * 71;
            int product = acc * state;
            // Branches on whether state - ch is at most step. The first path rebuilds mix from
            // step and rotated product, and the second from the top bit of ch and the lowest bit
            // of product.
            if (state - ch <= step) {
                mix = step - Integer.rotateLeft(product, ch & 31);
                state += product - product;
            } else {
                mix = (Integer.highestOneBit(ch) ^ product) - (Integer.lowestOneBit(product) ^ state);
            }
            acc = product - (state - seed ^ Integer.rotateRight(mix, mix & 31));
            state -= state * acc - ((mix | acc) ^ mix & 0x276);
            // mix + 1 <= mix holds only when mix is Integer.MAX_VALUE, where adding 1 wraps to
            // Integer.MIN_VALUE; otherwise mix is replaced by state rotated by acc's low five
            // bits.
            if (mix + 1 <= mix) {
                state ^= mix ^ acc;
            } else {
                mix = Integer.rotateRight(state, acc & 31);
            }
        }
        return Integer.rotateLeft(state, 6) - acc ^ mix;
    }

    /**
     * Maps up to 32 ints to as many outputs; key, state and mix persist across elements, so each
     * output also depends on earlier inputs.
     */
    public int[] scrambleInts(int[] xs) {
        int key = seed;
        int state = 465345386;
        int mix = Integer.bitCount(key) ^ 0x1bbc9b6a;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int value = xs[i];
            // (key ^ state) & 3 chooses the update: 0 rotates state into mix by the value's low
            // bits, 1 folds the value into key, and 2 and 3 rebuild state.
            switch ((key ^ state) & 3) {
                case 0:
                    mix ^= Integer.rotateRight(state, value & 31);
                    break;
                case 1:
                    key += key * mix - (value + key);
                    break;
                default:
                    state = (state & 0x4B ^ (state | key)) + seed * mix;
            }
            int acc = mix + (Integer.highestOneBit(mix) ^ state ^ mix * mix);
            mix = acc + (seed * key ^ (Integer.lowestOneBit(state) ^ acc));
            // state - state cancels, so state becomes state << (key & 31), and stays as it is when
            // key & 31 is 0.
            state = state - state + (state << (key & 31));
            out[i] = Integer.rotateLeft(state, 19) - mix ^ key;
        }
        return out;
    }

    /**
     * Mixes one int with seed; a three-round loop and a seed-dependent condition decide whether
     * state is rebuilt and whether term absorbs folded.
     */
    public int mixSingle(int value) {
        int mix = seed ^ value;
        int state = 465345420;
        int acc = Integer.reverse(mix) ^ 0x1bbc9b8c;
        int term = (mix ^ 465345420 - acc) + (acc * value ^ seed + acc);
        for (int round = 2; round >= 0; round--) {
            // term is fixed during the loop, so state is replaced at most once, on the round whose
            // number 2, 1 or 0 equals term - seed; other rounds adjust acc by term and the round.
            if (term - seed == round) {
                state = Integer.rotateRight(acc, value & 31) ^ term * value;
            } else {
                acc -= (Integer.highestOneBit(round) ^ term) - acc * round;
            }
        }
        int folded = acc + (term + state) * 373;
        // Only when seed ^ term equals 24 does term add rotateLeft(term, 0), which is term itself,
        // minus folded and state.
        if ((seed ^ term) != 24) {
            state ^= term - term;
        } else {
            term += Integer.rotateLeft(term, 0) - (folded + state);
        }
        return Integer.rotateLeft(state, 16) + folded ^ term;
    }

    /**
     * Hashes the first 64 characters in forward order, using each character's low five bits as a
     * shift amount.
     */
    public int hashStringShift(String in, int k) {
        int mix = k ^ seed;
        int state = 465344678;
        int acc = Integer.reverse(mix) ^ 0x1bbc98a6;
        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int shift = ch & 31;
            acc = (mix >> shift) - (acc & 0x38A ^ (ch | acc));
            int next = state ^ acc;
            // state + state < state holds exactly when bit 30 of state is set. For example,
            // 0x40000000 doubles to Integer.MIN_VALUE, which is less, while 0x3FFFFFFF doubles to
            // 0x7FFFFFFE, which is not.
            if (state + state < state) {
                next = Integer.rotateRight(state, shift);
            } else {
                state -= Integer.reverseBytes(acc) ^ acc;
            }
            mix = next + ((acc >> (acc & 31)) + (acc + state));
        }
        return Integer.rotateLeft(state, 27) ^ mix ^ acc;
    }

    /**
     * Hashes the first 64 characters from the last backwards. mix is arithmetically shifted right
     * each step, which copies its sign bit into the vacated bits.
     */
    public int hashStringReverse(String in, int k) {
        int mix = k ^ seed;
        int state = 465344666;
        int acc = Integer.reverseBytes(mix) ^ 0x1bbc989a;
        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int current = seed;
            int folded = acc - ((acc | current) ^ acc & 0x118);
            int step = folded + state ^ (folded + ch) * 303;
            mix >>= step & 31;
            int next;
            // Unless mix - seed equals state, mix loses state rotated by seed's low bits and next
            // becomes state ^ (state * mix). On equality, next comes from the bit-reversed step
            // instead.
            if (mix - current != state) {
                mix -= Integer.rotateLeft(state, current & 31);
                next = state ^ state * mix;
            } else {
                next = state - (Integer.reverse(step) ^ step);
            }
            acc = step * next + (mix - ch);
            for (int j = 0; j < 4; j++) {
                int shift = mix & 31;
                // Each pass compares acc, rotated by mix's low bits, with next. On a mismatch mix
                // becomes 2 * mix + seed, so the shift changes from pass to pass.
                if (Integer.rotateRight(acc, shift) != next) {
                    mix += seed + mix;
                } else {
                    next += Integer.rotateLeft(mix, shift) ^ mix + mix;
                }
            }
            state = next ^ Integer.reverseBytes(next);
        }
        return Integer.rotateLeft(state, 6) ^ mix ^ acc;
    }

    /**
     * Hashes the first 64 characters from the last backwards; the character enters only through
     * the switch, and the lines after it recombine state, acc and mix.
     */
    public int hashStringFold(String in, int k) {
        int mix = k ^ seed;
        int state = 465345537;
        int acc = Integer.reverse(mix) ^ 0x1bbc9c01;
        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int current = seed;
            // (state - seed) & 3 selects the update: 0 folds reversed seed and state into acc, 1
            // rotates mix into state by ch's low bits, and 2 and 3 XOR reversed state, mix, ch and
            // acc into state.
            switch ((state - current) & 3) {
                case 0:
                    acc += Integer.reverse(current) ^ acc ^ (Integer.reverseBytes(state) ^ acc);
                    break;
                case 1:
                    state ^= Integer.rotateRight(mix, ch & 31) + Integer.rotateRight(mix, mix & 31);
                    break;
                default:
                    state ^= (Integer.reverse(state) ^ mix) + (ch + acc);
            }
            int rotated = mix + (Integer.rotateRight(mix, state & 31) + acc * acc);
            int product = acc + (state * rotated + (rotated ^ acc));
            int folded = state - (((state | rotated) ^ state & 0x396) + (state + state) * 143);
            int combined = folded + (folded * product - (Integer.reverseBytes(rotated) ^ folded));
            // (combined | combined) ^ (combined & 0x2AC) is combined with those bits cleared, and
            // that is added to combined.
            state = combined + ((combined | combined) ^ combined & 0x2AC);
            acc = product - ((Integer.highestOneBit(product) ^ rotated) - ((state | state) ^ state & 0x36B));
            mix = rotated + (state >> (rotated & 31) ^ Integer.rotateRight(state, state & 31));
        }
        return Integer.rotateLeft(state, 28) - acc ^ mix;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty segments that concatenate back to
     * that prefix. A segment ends after a character when the low three bits of
     * (rotateLeft(state,15) + mix) ^ key are zero.
     */
    public List<String> splitSegments(String in) {
        int key = seed;
        int state = 465345455;
        int mix = Integer.bitCount(key) ^ 0x1bbc9baf;
        String input = (in == null) ? "" : in;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int acc = mix ^ (Integer.highestOneBit(key) ^ state);
            Integer.highestOneBit(key);
            Integer.rotateLeft(acc, acc & 31);
            for (int j = 0; j < 4; j++) {
                // Four passes add (seed ^ acc) minus a multiple of state to acc, and state stays
                // fixed inside the loop.
                acc += (seed ^ acc) - (state + state) * 183;
            }
            state = key + acc;
            key -= key ^ acc;
            mix = (acc ^ Integer.reverse(state)) - (key + ch) * 293;
            buf.append(ch);
            if (((Integer.rotateLeft(state, 15) + mix ^ key) & 7) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Counts the first 32 entries, in first-seen order, under keys made of the trimmed string plus
     * a hex suffix 0..1f. The string's hashCode (0 for null) feeds the running state, so the
     * suffix depends on the text as well as on position and seed.
     */
    public Map<String, Integer> tallyStrings(String[] arr) {
        int key = seed;
        int state = 465345170;
        int mix = Integer.reverse(key) ^ 0x1bbc9a92;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = arr[i];
            int hash = (item == null) ? 0 : item.hashCode();
            int base = state + (state * state - (mix - key));
            int current = seed;
            int acc = base - (base * current ^ ((base | base) ^ base & 0x2DC));
            // When key + seed exceeds mix, acc and key absorb the hash; otherwise mix is reset to
            // zero, which also sends the switch below to case 0.
            if (key + current > mix) {
                acc += key - hash + (mix ^ hash);
                key = (key ^ acc) + (mix << (current & 31));
            } else {
                mix -= mix;
            }
            // acc cancels out, so state takes the value of mix.
            state = acc ^ (mix ^ acc);
            // lowestOneBit(mix) ^ mix clears mix's lowest set bit before the low two bits pick a
            // case; for mix = 6 that gives 4, case 0.
            switch ((Integer.lowestOneBit(mix) ^ mix) & 3) {
                case 0:
                    state -= hash + state;
                    break;
                case 1:
                    key += (mix >> (seed & 31)) + (state + key);
                    break;
                case 2:
                    key += (hash + key) * 851 + (state + mix) * 219;
                    break;
                case 3:
                    state += mix + mix ^ (mix ^ key);
                    break;
                default:
                    state -= (hash | state) ^ state & 0x1DD;
            }
            key += Integer.highestOneBit(state) ^ state;
            String raw = arr[i];
            // The suffix is the low five bits of rotateLeft(state,25) ^ key ^ mix in hex, one or
            // two characters. Trimming keeps surrounding spaces out of the key.
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 25) ^ key ^ mix) & 31);
            Integer old = freq.get(name);
            freq.put(name, old == null ? 1 : old + 1);
        }
        return freq;
    }

    /**
     * Hashes up to 64 characters, iterating from the last. Each step folds acc into state,
     * multiplies acc by state, then repeats state = 2 * state + mix four times.
     */
    public int hashStringRotate(String in, int k) {
        int mix = k ^ seed;
        int state = 465345162;
        int acc = Integer.reverse(mix) ^ 0x1bbc9a8a;

        String txt = (in == null) ? "" : in;
        int n = Math.min(txt.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = txt.charAt(n - 1 - i);
            state ^= (state ^ acc) - Integer.rotateLeft(acc, seed & 31);
            int product = acc * state;
            acc = product + (product ^ state);
            Integer.highestOneBit(ch);
            // Four rounds of doubling plus mix amount to state = 16 * state + 15 * mix; for
            // example, state = 1 and mix = 1 give 31.
            for (int j = 0; j < 4; j++) {
                state += state + mix;
            }
        }
        return Integer.rotateLeft(state, 14) - acc ^ mix;
    }

    /**
     * Hashes the first 64 characters forward; each character goes through three inner passes
     * before being folded into acc, mix and state.
     */
    public int hashStringMixed(String in, int k) {
        int mix = k ^ seed;
        int state = 465345351;
        int acc = Integer.reverseBytes(mix) ^ 0x1bbc9b47;
        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int round = 3;
            int shift;
            // Runs for round = 3, 2, 1; shift is ch & 31 on every pass, and the value left in it
            // is reused for state << shift below.
            do {
                shift = ch & 31;
                acc = Integer.rotateRight(acc, shift) - (acc + ch);
                mix -= ((acc | round) ^ acc & 0x19D) + Integer.rotateRight(state, mix & 31);
            } while (--round > 0);
            int bits = Integer.bitCount(mix) ^ acc;
            int current = seed;
            int folded = bits + (mix ^ current);
            int low = Integer.lowestOneBit(current) ^ folded ^ acc;
            // The low term groups as (low & 0x208) ^ (seed | low).
            acc = (Integer.highestOneBit(ch) ^ folded) - (low & 0x208 ^ (seed | low));
            mix = (state << shift) + (ch + acc) * 655 ^ folded;
            int next = mix & 31;
            state += (acc >>> next) + (acc >> next);
        }
        return Integer.rotateLeft(state, 9) + acc ^ mix;
    }

    /**
     * Copies m in iteration order, renaming each key to prefix + key text + hex suffix, and each
     * key's hashCode feeds the state. A null key becomes the text null and hashes as that string.
     * A null map returns an empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> m, String prefix) {
        int key = seed;
        int state = 465344969;
        int mix = Integer.reverseBytes(key) ^ 0x1bbc99c9;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String name = String.valueOf(e.getKey());
            int hash = name.hashCode();
            mix ^= key * hash - (key >>> (hash & 31));
            for (int j = 0; j < 4; j++) {
                // mix is unchanged inside this loop, while state grows each pass by (key | state)
                // ^ (key & 0x160).
                state += (key | state) ^ key & 0x160;
            }
            key ^= (state & 0x39 ^ (hash | state)) + (key >>> (mix & 31));
            state = (seed | key) ^ key & 0x3AD;
            // A later entry whose new key collides with an earlier one replaces that value in
            // place and keeps the earlier position.
            out.put(p + name + Integer.toHexString(Integer.rotateLeft(state, 7) - mix ^ key), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces returned as an array. The
     * pieces concatenate to that prefix, and null or empty input returns an empty array.
     */
    public String[] splitToArray(String in) {
        int state = Integer.reverse(seed) ^ 0x1bbc992d;
        String input = (in == null) ? "" : in;
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            // Only state carries from one character to the next; shifted, acc and mix are rebuilt
            // from it and seed on each step.
            int shifted = (state << (seed & 31)) - ((0x1bbc992d | state) ^ 0x128);
            int acc = state * 465344813 - (state + 465344813);
            int mix = shifted + (shifted + shifted) * 359;
            for (int round = 0; round < 2; round++) {
                int current = seed;
                // Two passes compare 0x1bbc992d ^ seed with acc. The first branch rebuilds mix
                // from seed and mix plus a fixed offset, and the second adds mix with bits 0x1FD
                // cleared to acc.
                if ((0x1bbc992d ^ current) >= acc) {
                    mix = (mix & 0x32A ^ (current | mix)) + 1577728250;
                } else {
                    acc += (mix | mix) ^ mix & 0x1FD;
                }
            }
            state = acc ^ (465344813 * mix ^ (Integer.lowestOneBit(465344813) ^ acc));
            buf.append(ch);
            // A piece ends after the current character when bit 1 of the final mix of state and
            // mix is zero.
            if ((2 & (Integer.rotateLeft(465344813, 7) - state ^ mix)) == 0) {
                parts.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Encodes the first 64 characters, in order, as the same number of characters in the range
     * 32..95, space through underscore. Each output depends on all earlier characters through key,
     * state and mix.
     */
    public String encodeString(String in) {
        int key = seed;
        int state = 465345414;
        int mix = Integer.reverseBytes(key) ^ 0x1bbc9b86;
        String input = (in == null) ? "" : in;
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            // key ^ key cancels, so key drops by (seed | mix) ^ (mix & 0x82).
            key -= key ^ key ^ ((seed | mix) ^ mix & 0x82);
            state += key - mix - mix * ch;
            int shift = state & 31;
            int rotated = Integer.rotateRight(mix, shift);
            mix ^= Integer.rotateRight(state, shift) ^ rotated;
            int charShift = ch & 31;
            Integer.rotateRight(mix, charShift);
            // Both passes assign the same expression, which groups as (mix + state) ^ (state -
            // state), so key ends as mix + state.
            for (int j = 0; j < 2; j++) {
                key = mix + state ^ state - state;
            }
            // The selector is key rotated right by its own low five bits, then masked to 0..3.
            switch (Integer.rotateRight(key, key & 31) & 3) {
                case 0:
                    key -= (state << charShift) ^ Integer.rotateLeft(mix, charShift);
                    break;
                case 1:
                    mix -= mix - ch - (Integer.bitCount(state) ^ mix);
                    break;
                case 2:
                    mix = key >>> (seed & 31);
                    break;
                case 3:
                    key ^= Integer.bitCount(seed) ^ key ^ (mix ^ state);
                    break;
                default:
                    key -= (seed ^ key) ^ (Integer.highestOneBit(key) ^ mix);
            }
            out.append((char) (((Integer.rotateLeft(state, 14) ^ key ^ mix) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Buckets up to 32 inputs into 0..5, reading the capped range from its last element backwards.
     * Each bucket's list therefore holds values in reverse input order, each stored as value ^
     * mix.
     */
    public Map<Integer, List<Integer>> bucketBy6(int[] src) {
        int key = seed;
        int state = 465344755;
        int mix = Integer.reverse(key) ^ 0x1bbc98f3;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> bins = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int value = src[n - 1 - i];
            int acc = Integer.lowestOneBit(key ^ ((state + state) * 701 ^ (Integer.lowestOneBit(state) ^ mix))) ^ state ^ state * state;
            mix ^= acc ^ state;
            for (int round = 3; round > 0; round--) {
                acc += Integer.reverseBytes(acc) ^ state;
                state += (acc ^ mix) - ((mix | round) ^ mix & 0x18E);
            }
            key = acc - (acc ^ state);
            // The non-negative masked value modulo 6 picks the bucket, so masked 20 goes to bucket
            // 2.
            int bucket = ((Integer.rotateLeft(state, 30) - mix ^ key) & 0x7FFFFFFF) % 6;
            List<Integer> bin = bins.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                bins.put(bucket, bin);
            }
            bin.add(value ^ mix);
        }
        return bins;
    }

    /**
     * Maps up to 32 bytes to as many output bytes, with k and seed combined as k ^ seed; mix,
     * state and acc carry over between bytes.
     */
    public byte[] transformBytesAlt(byte[] data, int k) {
        int mix = k ^ seed;
        int state = 465345030;
        int acc = Integer.bitCount(mix) ^ 0x1bbc9a06;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            for (int round = 0; round < 3; round++) {
                // On each of three passes, while state squared stays below acc the byte is folded
                // into state; otherwise acc is reset to mix shifted right by its own low five
                // bits.
                if (state * state < acc) {
                    state ^= (mix ^ b) + seed * acc;
                } else {
                    acc = mix >> (mix & 31);
                }
            }
            int next = state + ((mix >>> (seed & 31)) - Integer.rotateLeft(acc, b & 31));
            int rounds = 2;
            int square;
            int current;
            do {
                square = next * next;
                current = seed;
                acc = (next + current) * 353 + (square ^ mix);
            } while (--rounds > 0);
            // Since next ^ next is zero, this groups as (mix + (highestOneBit(next) ^ next ^ (seed
            // + mix) * 781)) ^ square.
            mix = mix + (Integer.highestOneBit(next) ^ next ^ (current + mix) * 781) ^ (next ^ next) + square;
            state = next + ((next + mix) * 81 - Integer.rotateLeft(next, acc & 31));
            // The cast keeps the low eight bits of (rotateLeft(state,31) - acc) ^ mix.
            out[i] = (byte) (Integer.rotateLeft(state, 31) - acc ^ mix);
        }
        return out;
    }

    /**
     * Produces one byte per input byte (first 32), driven by acc. mix starts as k ^ seed and is
     * reset to a fixed value after the first byte, so k reaches later bytes only through the acc
     * left by the first step.
     */
    public byte[] maskBytes(byte[] data, int k) {
        int mix = k ^ seed;
        int acc = Integer.reverse(mix) ^ 0x1bbc9ae9;
        int i = 0;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        while (i < n) {
            byte b = data[i];
            // The loop runs once with round = 0. Each byte adjusts acc by the constant shifted by
            // the byte's low five bits, minus the constant shifted by mix's.
            for (int round = 0; round >= 0; round--) {
                if (round <= 0) {
                    acc += (465345257 >>> (b & 31)) - (465345257 >>> (mix & 31));
                } else {
                    mix += (Integer.highestOneBit(465345257) ^ 0x1bbc9ae9) + (mix - round);
                }
            }
            // Works out to acc = seed - (highestOneBit(465345257) ^ acc).
            acc -= acc - seed + (Integer.highestOneBit(465345257) ^ acc);
            // The output byte is a fixed value XORed with acc, and the cast keeps the low eight
            // bits.
            out[i] = (byte) (Integer.rotateLeft(465345257, 10) ^ 0x9f52811 ^ acc);
            i++;
            mix = 167061521;
        }
        return out;
    }

    /**
     * Splits the first 64 characters while reading them from the last backwards, so each piece
     * holds reversed text and joining the pieces gives the reversed prefix. For example, abc can
     * come back as [cb, a] or [c, b, a]; null or empty input returns an empty array.
     */
    public String[] splitReversed(String in) {
        int key = seed;
        Integer.reverseBytes(key);
        String input = (in == null) ? "" : in;
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int state = 465344835;

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int[] terms = new int[2];
            // key is doubled and scaled by 639 on every character, so key = 1 becomes 1278 after
            // one step.
            key = (key + key) * 639;
            int folded = (seed | key) ^ key & 0x16C;
            terms[0] = key >> (state & 31);
            terms[1] = key + key;
            // Both terms are taken from key before the passes; each pass XORs key rotated by
            // state's low bits and a scaled term into state.
            for (int j = 0; j < 2; j++) {
                state ^= Integer.rotateLeft(key, state & 31) ^ (terms[j] + state) * 345;
            }
            int mix = folded ^ (folded ^ state) + seed * folded;
            buf.append(ch);
            // & 5 tests bits 0 and 2, and the piece ends after the current character when both are
            // zero.
            if (((Integer.rotateLeft(state, 23) ^ key ^ mix) & 5) == 0) {
                parts.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[parts.size()]);
    }
}
