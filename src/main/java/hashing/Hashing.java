/*
 * Derives repeatable hashes, token splits, bucket tallies, scrambled arrays and packed longs from
 * strings, arrays, maps and matrices, all driven by the instance seed. Every method starts a few
 * local int registers from seed, in many methods XORed with a caller key or the inputs. It then
 * walks its input one element at a time, stirring the registers with shifts, rotations, bit and
 * byte reversals and multiplications, and reads its result from them at each step or at the end.
 * No method assigns a field, so calls may come in any order and seed is the only state they share.
 * Strings are capped at 64 chars, arrays at 32 elements and matrices at 16x16 cells, while maps
 * are walked in full. A null string, array, map or matrix gives an empty or zero-step result.
 */
package hashing;

import hashing.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Hashing {
    /**
     * Every method reads this value into its starting registers when called, and many read it
     * again inside their loops, so reassigning it changes every later result; outputs repeat only
     * while it stays the same.
     */
    public int seed = 140811;
    public final long salt;

    public Hashing() {
        salt = 705458018L;
    }

    /** Splits the first 64 chars into tokens at state-dependent points. */
    public List<String> splitTokens(String s) {
        // The registers start from seed alone, so the split depends only on the text and seed.
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 705458563;
        int acc = reversed ^ 0x2a0c7183;
        // A null string becomes empty, so the loop never runs and an empty list comes back.
        if (s == null) s = "";
        // Only the first 64 chars take part; anything after them is dropped from the output, not
        // just left out of the hash.
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        // Each pass appends one char and then may close the current token, so no token is ever
        // empty and the tokens joined in order give back the first 64 chars.
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            mix -= seed + acc;
            int t = acc + (Integer.lowestOneBit(ch) ^ mix ^ (seed + mix) * 493);
            // The low two bits of the mix pick one of three updates: values 2 and 3 both take the
            // multiply branch, 1 resets state from mix, and 0 rewrites t instead of state.
            int sel = (Integer.reverse(ch) ^ t) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state += state * ch;
                } else {
                    state = mix + ch;
                }
            } else {
                t = state * mix ^ Integer.rotateLeft(mix, seed & 0x1f);
            }
            int rounds = 2;
            do {
                // Java uses only the low five bits of an int shift distance, and the mask makes
                // that explicit; with the default seed 140811, seed & 0x1f is 11, so each of the
                // two rounds shifts state left by 11 bits before adding.
                state = (state << (seed & 0x1f)) + ((t | t) ^ t & 0xf);
            } while (--rounds > 0);
            state ^= state << (ch & 0x1f);
            acc = Integer.rotateRight(state, mix & 0x1f) + (Integer.highestOneBit(mix) ^ state);
            cur.append(ch);
            // A cut happens when bit 1 of the combined value is clear. For "abc" with a cut only
            // after 'a', the result is ["a", "bc"].
            if (((Integer.rotateLeft(mix, 2) ^ state ^ acc) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the text after the last cut; without this the tail would be lost whenever the
        // final char did not trigger a cut.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Splits the first 64 chars into segments at state-dependent points. */
    public List<String> splitSegments(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 705458557;
        int acc = reversed ^ 0x2a0c717d;
        if (s == null) s = "";
        // Input past 64 chars is dropped, as in the other split methods.
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            // Subtraction binds tighter than XOR here, so t is mix XORed with the whole
            // difference, not a difference of XORs.
            int t = mix ^ (acc >>> (mix & 0x1f)) - (acc + state);
            int u = state ^ (Integer.reverseBytes(acc) ^ t);
            int shift = u & 0x1f;
            int v = acc - (u >> shift ^ Integer.rotateRight(t, shift));
            mix = t >>> (seed & 0x1f);
            int w = u ^ (mix + v) * 497 - ((u | ch) ^ u & 0xd2);
            acc = v ^ (w ^ mix) + Integer.rotateLeft(mix, mix & 0x1f);
            state = w ^ (mix + ch ^ Integer.rotateLeft(w, w & 0x1f));
            cur.append(ch);
            // The cut test clears bit 1 of ((mix rotated left by 30) minus acc) XOR state; the
            // rotate-then-subtract order matters because the operators do not commute.
            if (((Integer.rotateLeft(mix, 30) - acc ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The leftover chars after the last cut form the final token.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Copies the map, extending each key with the prefix and a hashed hex suffix. */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 705458961;
        int acc = bits ^ 0x2a0c7311;
        // LinkedHashMap keeps output entries in the order the input map's entry set yields them,
        // and since the registers carry over from entry to entry, that order also changes each
        // suffix.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map; a null prefix is treated as empty.
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below never sees null.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = mix - (state ^ Integer.reverseBytes(h));
            // & binds tighter than ^, so this is (acc | h) XOR (acc & 0x92).
            state = (acc | h) ^ acc & 0x92;
            int u = acc - ((Integer.reverse(acc) ^ state) + (acc << (seed & 0x1f)));
            int v = t + (state - state ^ t * state);
            acc = u - state + (h ^ v);
            mix = v + acc;
            // Each new key is prefix, the original key, then 1 to 8 lowercase hex digits of an int
            // (a negative int such as -1 gives "ffffffff"). Values pass through String.valueOf, so
            // null values become "null". If two built keys coincide, the later entry overwrites
            // the earlier.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 23) + acc ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Counts trimmed strings, each tagged with a hashed hex suffix. */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 705458222;
        int acc = bits ^ 0x2a0c702e;
        // A null array counts as length 0; at most 32 strings are read.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and contributes an empty base string to its key.
            int sh = (s == null) ? 0 : s.hashCode();
            int t = acc + (mix ^ state);
            // The branch is chosen by comparing mix XOR its byte-reversed self against state as
            // signed ints, so negative values count as small.
            if ((Integer.reverseBytes(mix) ^ mix) < state) {
                int u = mix ^ ((mix | mix) ^ mix & 0xe9);
                mix = (u ^ u) + (t >>> (state & 0x1f));
            } else {
                state ^= (seed + mix) * 829;
            }
            int shift = sh & 0x1f;
            Integer.rotateRight(mix, shift);
            Integer.reverse(sh);
            acc = state ^ mix;
            int sel = (state ^ state) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            state ^= seed * acc;
                        } else {
                            acc = (state | mix) ^ state & 0x3d9;
                        }
                    } else {
                        acc = mix >>> shift ^ ((seed | acc) ^ acc & 0x1c0) ^ acc;
                    }
                } else {
                    mix = (mix ^ sh) - Integer.rotateRight(mix, mix & 0x1f) ^ mix;
                }
            } else {
                acc -= Integer.rotateLeft(state, mix & 0x1f);
            }
            // The suffix keeps five bits, 0 to 31, printed as "0" to "1f". For example " ab " with
            // a masked value of 26 becomes "ab1a". Because the suffix follows the running
            // registers, equal strings at different positions can land under different keys.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 17) + acc ^ state) & 0x1f);
            // A missing key starts at 1; a key seen before has its count raised by one.
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /** Groups scrambled values into 14 buckets. */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 705458981;
        int acc = reversed ^ 0x2a0c7325;
        // Only the first 32 values are grouped; a null array yields an empty map.
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = mix - (Integer.reverse(acc) ^ acc ^ Integer.rotateLeft(state, acc & 0x1f));
            // Multiplication binds first, then the subtraction, then the XOR with acc: acc ^
            // (((acc + v) * 77) - (...)).
            int u = acc ^ (acc + v) * 77 - ((t | acc) ^ t & 0x8e);
            mix = Integer.rotateLeft(t, v & 0x1f) ^ state - t;
            // Parsed as (mix - u) & 3, giving 0 to 3; 1 takes the shift branch and both 2 and 3
            // share the else branch.
            int sel = mix - u & 3;
            if (sel != 0) {
                if (sel == 1) {
                    acc = u - (u >>> (mix & 0x1f));
                } else {
                    acc = u + (state ^ state);
                }
            } else {
                acc = u + ((u | mix) ^ u & 0x22c ^ state - seed);
            }
            // Clearing the sign bit keeps the remainder in 0 to 13, since Java's % keeps the sign
            // of a negative left side. For example a combined value of -1 masks to 2147483647, and
            // 2147483647 % 14 is 1.
            int idx = ((Integer.rotateLeft(mix, 13) - acc ^ state) & 0x7fffffff) % 14;
            // Buckets are created on first use, so only indices that were hit appear, in the order
            // first hit.
            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(idx, bucket);
            }
            // The stored number is the input XORed with the current acc, not the input itself.
            bucket.add(v ^ acc);
        }
        return out;
    }

    /** Scrambles up to 32 bytes, keyed by the given value. */
    public byte[] scrambleBytes(byte[] data, int key) {
        // The key enters only through this XOR; seed is also read again inside the loop.
        int state = key ^ seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 705458597;
        int acc = swapped ^ 0x2a0c71a5;
        int n = data == null ? 0 : Math.min(data.length, 32);
        // The output has one byte per input byte read, so at most 32, and is empty for null input.
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // A Java byte is signed, so 0xFF is read as -1 and is sign-extended when used in the
            // int arithmetic below.
            byte b = data[i];
            int shift = state & 0x1f;
            int t = Integer.rotateRight(mix, shift) - mix * seed;
            acc -= (acc >>> shift) + (acc << shift);
            // The product's low two bits choose among four updates to state or acc before mix is
            // rebuilt.
            int sel = (t + state) * 533 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state -= (t + b) * 961 ^ t << shift;
                    } else {
                        state += acc - b;
                    }
                } else {
                    acc ^= Integer.reverse(state) ^ acc ^ (acc + acc) * 693;
                }
            } else {
                state ^= (state + acc) * 171 - (state - b);
            }
            mix = (state >> (state & 0x1f)) + (Integer.rotateRight(state, seed & 0x1f) + (acc << (b & 0x1f)));
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(mix, 6) ^ state ^ acc);
        }
        return out;
    }

    /** Hashes the first 64 chars, read back to front, keyed by the given value. */
    public int hashString(String s, int key) {
        // The caller key and seed are merged by XOR to start the state.
        int state = key ^ seed;
        int bits = Integer.bitCount(state);
        int mix = 705458548;
        int acc = bits ^ 0x2a0c7174;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            // Chars are read from position limit-1 down to 0, so for "abc" the first char mixed is
            // 'c'; for a 70-char string the chars at positions 63 down to 0 are read, never the
            // last six.
            char ch = s.charAt(limit - 1 - i);
            int t = acc + (seed * acc ^ (mix ^ state));
            // Precedence makes this state += ((mix + ch) * 545) + ((mix | state) ^ (state &
            // 0x2ab)).
            state += (mix + ch) * 545 + ((mix | state) ^ state & 0x2ab);
            int shift = t & 0x1f;
            mix = t >>> shift;
            int rotated = Integer.rotateRight(mix, shift);
            acc = rotated ^ (rotated >> (ch & 0x1f)) - (mix >>> (state & 0x1f));
            int j = 2;
            // Two rounds, each choosing its addend by a signed comparison of byte-reversed seed
            // XOR mix against mix.
            do {
                state += (Integer.reverseBytes(seed) ^ mix) < mix ? Integer.rotateRight(state, seed & 0x1f) + (acc ^ acc)
                        : acc + mix - ((acc | acc) ^ acc & 0x1bf);
            } while (--j > 0);
        }
        // The final value is ((mix rotated left by 5) minus acc) XOR state.
        return Integer.rotateLeft(mix, 5) - acc ^ state;
    }

    /** Tallies the chars, read back to front, into 7 buckets. */
    public int[] bucketCounts(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 705458808;
        int acc = swapped ^ 0x2a0c7278;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        // Seven counters, all zero for an empty or null string.
        int[] counts = new int[7];
        for (int i = 0; i < n; i++) {
            // Chars are read back to front within the first 64 chars.
            char ch = s.charAt(n - 1 - i);
            int t = mix ^ state * ch - (acc ^ ch);
            // Each of the three rounds either rescrambles t or rebuilds acc, chosen by a signed
            // comparison of state squared (wrapping on overflow) against t.
            for (int k = 0; k < 3; k++) {
                if (state * state >= t) {
                    t ^= seed * t;
                } else {
                    acc = (seed + t) * 95 - (acc - k);
                }
            }
            int u = state ^ (state ^ state) - (Integer.reverse(state) ^ acc);
            int v = t - (Integer.rotateLeft(u, u & 0x1f) - (u ^ Integer.reverseBytes(ch)));
            state = Integer.reverseBytes(ch) ^ acc;
            mix = v - (v ^ v);
            // Masking to a non-negative int keeps the index in 0 to 6. Each char adds a weight of
            // (acc & 3) + 1, between 1 and 4, so the counters sum to between n and 4n; for example
            // acc = 6 gives 6 & 3 = 2 and adds 3.
            counts[((Integer.rotateLeft(mix, 26) + acc ^ state) & 0x7fffffff) % 7] += (acc & 3) + 1;
        }
        return counts;
    }

    /** Mixes an integer with the seed. */
    public int mixInt(int v) {
        // The input and seed are merged by XOR before any mixing.
        int state = seed ^ v;
        int mix = Integer.bitCount(state) ^ 0x2a0c723f;
        int r = state & 0x1f;
        int acc = mix + (Integer.rotateRight(state, r) ^ state >>> (mix & 0x1f)) ^ state * v;
        // The low two bits of the product pick which of state or acc gets one extra update.
        int caseId = (acc + state) * 341 & 3;
        if (caseId != 0) {
            if (caseId != 1) {
                if (caseId != 2) {
                    if (caseId != 3) {
                        acc -= Integer.rotateLeft(acc, seed & 0x1f);
                    } else {
                        acc += (state + 705458751) * 837 + seed * acc;
                    }
                } else {
                    state += state * acc - Integer.rotateLeft(state, r);
                }
            } else {
                state += ((seed | 0x2a0c723f) ^ 0x22f) + (state ^ 0x2a0c723f);
            }
        } else {
            state ^= Integer.bitCount(seed) ^ state;
        }
        // The shift distance comes from acc, so z depends on the earlier steps only through acc's
        // low five bits.
        int z = 705458751 - (705458751 << (acc & 0x1f));
        // Each pass sets state to 2*state - seed, wrapping on overflow.
        for (int i = 0; i < 2; i++) {
            state += state - seed;
        }
        // The result rotates the combined value left by 30, then XORs in state and acc.
        return Integer.rotateLeft(z + (Integer.rotateLeft(acc, v & 0x1f) - (state >>> (state & 0x1f))), 30) ^ state ^ acc;
    }

    /** Splits the first 64 chars, read back to front, into an array of tokens. */
    public String[] splitIntoArray(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 705458629;
        int acc = reversed ^ 0x2a0c71c5;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> tmp = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reading runs from the 64th char (or the last, if shorter) back to the first, so the
            // tokens hold reversed text: "abc" may come back as ["cb", "a"].
            char ch = s.charAt(limit - 1 - i);
            mix += Integer.rotateRight(mix, state & 0x1f) + (state + mix);
            state *= mix;
            int sel = acc + seed & 3;
            // Only sel values 2 and 3 apply the extra rotation to mix.
            if (sel != 0 && sel != 1) {
                mix = Integer.rotateLeft(mix, seed & 0x1f) - (state - mix) ^ mix;
            }
            int t = mix - state;
            acc = t - (t >> (state & 0x1f) ^ (state + mix) * 125);
            int k = 2;
            // Two rounds, with k taking 1 then 0 inside the body; the branch compares seed * acc
            // against that k.
            while (k-- > 0) {
                if (seed * acc != k) {
                    state = Integer.bitCount(state) ^ acc;
                } else {
                    state -= (state << (state & 0x1f)) - (state + acc);
                }
            }
            cur.append(ch);
            // A cut needs both low bits of the combined value clear.
            if (((Integer.rotateLeft(mix, 22) + acc ^ state) & 3) == 0) {
                tmp.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tmp.add(cur.toString());
        // The collected tokens are copied into a fresh array; an empty input gives a zero-length
        // array.
        return tmp.toArray(new String[0]);
    }

    /** Tallies the chars into 11 buckets. */
    public int[] bucketCharCounts(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 705458380;
        int acc = swapped ^ 0x2a0c70cc;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        // Eleven counters, filled in input order rather than reversed.
        int[] counts = new int[11];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int t = acc - seed;
            state ^= ((mix | mix) ^ mix & 0x2c3) + (t + mix) * 439;
            mix += t + state;
            int k = 1;
            // The loop body runs exactly once, with k already 0 inside it.
            while (k-- > 0) {
                int u = mix - (Integer.reverseBytes(state) ^ mix);
                mix = u ^ (u ^ k) + (state + k) * 607;
            }
            acc = t - ((ch | mix) ^ mix & 0x305);
            // The sign bit is masked off so the index stays within 0 to 10; for example a value of
            // -1 gives 2147483647 % 11 = 1. Each char adds 1 to 4.
            counts[((Integer.rotateLeft(mix, 11) + acc ^ state) & 0x7fffffff) % 11] += (acc & 3) + 1;
        }
        return counts;
    }

    /** Combines two ints into a long, folding in a Euclidean remainder chain. */
    public long combineLongs(int hi, int lo) {
        // Both inputs and seed are folded into one starting state by XOR.
        int state = hi ^ lo ^ seed;
        int reversed = Integer.reverse(state);
        int mix = 705458877;
        int acc = reversed ^ 0x2a0c72bd;
        int k = 1;
        while (k-- > 0) {
            if ((state ^ state) != acc) {
                mix -= (Integer.reverse(hi) ^ mix) - (seed ^ mix);
            } else {
                state = (state + mix) * 569 + Integer.rotateLeft(acc, acc & 0x1f);
            }
        }
        int t = state ^ (state ^ acc) + (mix + mix);
        int u = mix - (t - hi + (t + acc) * 887) ^ (acc + seed) * 615;
        // seed + acc is computed before & 3, giving a selector of 0 to 3; values 2 and 3 share the
        // branch that shifts acc.
        int sel = seed + acc & 3;
        if (sel != 0) {
            if (sel != 1) {
                acc -= acc >>> (t & 0x1f);
            } else {
                t -= Integer.reverse(hi) ^ u;
            }
        } else {
            t -= (u ^ t) - acc * acc;
        }
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 0
        // to 255 plus 1 makes x at least 1, so the loop below always finishes.
        long x = Math.abs((long) hi) + (t & 0xff) + 1L;
        long y = Math.abs((long) lo) + (u & 0xff) + 1L;
        // Euclid's algorithm: for x = 12, y = 8 the pairs go (8, 4), then (4, 0), and prev is 4
        // when x reaches 0, so the greatest common divisor of the two adjusted inputs is returned,
        // XORed with the mix.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix sets all
                // of the upper 32 bits.
                return prev ^ (t ^ Integer.rotateLeft(u, 30) - acc);
            }
            y = prev % x;
        }
    }

    /** Groups scrambled values into 4 buckets with sorted keys. */
    public Map<Integer, List<Integer>> groupSortedBuckets(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 705458226;
        int acc = bits ^ 0x2a0c7032;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap returns the buckets with keys in ascending order, whatever order they were
        // hit.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Two rounds, each choosing between its two mix updates by comparing acc - mix against
            // 17 as signed ints.
            for (int k = 0; k < 2; k++) {
                if (acc - mix <= 17) {
                    mix ^= (acc << (v & 0x1f)) + (state - state);
                } else {
                    mix += Integer.rotateRight(mix, state & 0x1f) + (mix + state);
                }
            }
            int x;
            // The branch compares a scaled sum against the raw input, so larger inputs take the
            // first path more readily.
            if ((state + acc) * 897 <= v) {
                x = state + ((state ^ v) - (acc + v) * 965);
                acc -= (acc ^ mix) - (acc >>> (mix & 0x1f));
            } else {
                x = state + (acc ^ mix);
            }
            int u = mix - (((mix | mix) ^ mix & 0x1b2) - (x << (acc & 0x1f)));
            mix = u - (Integer.highestOneBit(u) ^ u);
            acc -= acc - seed - (acc + mix);
            state = x ^ (x + acc) * 31;
            // Masking and % 4 give a key of 0 to 3; for example -1 gives 2147483647 % 4 = 3.
            int key = ((Integer.rotateLeft(mix, 9) ^ state ^ acc) & 0x7fffffff) % 4;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            // As in groupByBucket, the stored number is the input XORed with acc.
            bucket.add(v ^ acc);
        }
        return out;
    }

    /** Counts trimmed strings, each tagged with a hashed hex suffix. */
    public Map<String, Integer> countKeys(String[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 705458464;
        int acc = bits ^ 0x2a0c7120;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> hits = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int sh = (s == null) ? 0 : s.hashCode();
            // Two bits of the rotated mix choose the update; values 2 and 3 both take the
            // subtracting branch.
            int z = Integer.rotateRight(mix, state & 0x1f) & 3;
            if (z != 0) {
                if (z != 1) {
                    acc -= (Integer.reverseBytes(sh) ^ mix) + (mix + state);
                } else {
                    mix = state << (acc & 0x1f);
                }
            } else {
                mix -= (seed | mix) ^ mix & 0x133 ^ (acc ^ seed);
            }
            // The four operands are captured here before the loop changes state, so later entries
            // still use the old state.
            int[] t = {acc ^ state, mix ^ acc, acc * state, seed * state};
            for (int k = 0; k < 4; k++) {
                // Each round rebuilds state from itself and one captured operand, in array order.
                state = ((state | acc) ^ acc & 0x2b4) - (t[k] ^ mix);
            }
            int u = state - (mix + mix);
            int w = acc - (((mix | u) ^ mix & 0x1e) - Integer.rotateLeft(mix, u & 0x1f));
            int x = u - ((Integer.bitCount(u) ^ u) - (u << (sh & 0x1f)));
            acc = w - (Integer.rotateRight(mix, seed & 0x1f) + Integer.rotateLeft(x, mix & 0x1f));
            state = x + (sh ^ x ^ mix * x);
            // Same key format as countStrings: trimmed text plus a hex suffix of 0 to 1f, here
            // taken from a different mix of the registers.
            String k = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 23) + acc ^ state) & 0x1f);
            Integer prev = hits.get(k);
            hits.put(k, prev == null ? 1 : prev + 1);
        }
        return hits;
    }

    /** Tallies the chars into 6 buckets. */
    public int[] tallyBuckets(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 705458149;
        int acc = swapped ^ 0x2a0c6fe5;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        // Six counters; an empty string leaves them all zero.
        int[] counts = new int[6];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int n = 3;
            while (n-- > 0) {
                // n runs 2, 1, 0 inside the body, and each round compares the shifted state
                // against that n as signed ints.
                if (state << (seed & 0x1f) >= n) {
                    mix ^= ((seed | state) ^ state & 0x3c0) + (mix + acc);
                } else {
                    state ^= mix;
                }
            }
            int shift = ch & 0x1f;
            acc += (acc + acc) * 477 + (acc >>> shift);
            int t = mix + ((acc >>> shift) - (mix ^ acc));
            int u = t + (state - t);
            mix = u - (acc - acc - (acc + u));
            // The masked value % 6 gives an index of 0 to 5; for example -1 gives 2147483647 % 6 =
            // 1. The weight added is 1 to 4.
            counts[((Integer.rotateLeft(mix, 30) + acc ^ state) & 0x7fffffff) % 6] += (acc & 3) + 1;
        }
        return counts;
    }

    /** Generates up to 64 longs. */
    public List<Long> generateLongs(int seed_in) {
        // seed_in both seeds the state and sets how many longs are produced.
        int state = seed ^ seed_in;
        int reversed = Integer.reverse(state);
        int mix = 705458106;
        int acc = reversed ^ 0x2a0c6fba;
        List<Long> out = new ArrayList<>();
        // The count is clamped to 0..64: seed_in = -5 gives an empty list, 10 gives ten longs,
        // 1000 gives 64.
        int n = Math.min(64, Math.max(0, seed_in));
        for (int i = 0; i < n; i++) {
            // Each step mixes in its index i, so equal states at different steps still diverge.
            acc = acc * state + state * i;
            int t = mix ^ (Integer.highestOneBit(state) ^ acc) - acc * acc;
            int k = 4;
            do {
                if (((state | acc) ^ state & 0x168) == acc) {
                    state -= Integer.reverseBytes(state) ^ t;
                } else {
                    t += (t | state) ^ t & 0x257;
                }
            } while (--k > 0);
            mix = (seed | acc) ^ acc & 0x2b8;
            // The high half holds (mix rotated left by 17) XOR state XOR acc; the low half holds
            // mix masked to 32 bits, and that mask stops a negative mix from sign-extending over
            // the high half.
            out.add((long) (Integer.rotateLeft(mix, 17) ^ state ^ acc) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /** Encodes the first 64 chars, read back to front, as printable ASCII. */
    public String encodeAscii(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 705458140;
        int acc = bits ^ 0x2a0c6fdc;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The char is taken back to front; precedence makes x = acc + ((ch | acc) ^ (acc &
            // 0x172)).
            int x = acc + ((s.charAt(n - 1 - i) | acc) ^ acc & 0x172);
            int k = 2;
            do {
                // Two rounds, each choosing its mix update by whether XOR with seed raises x as a
                // signed int.
                if ((x ^ seed) > x) {
                    mix = mix << (state & 0x1f) ^ (seed + x) * 721;
                } else {
                    mix = (mix << (seed & 0x1f)) + (state - x);
                }
            } while (--k > 0);
            int g = x ^ ((x + state) * 311 ^ (x ^ x));
            state ^= (Integer.reverseBytes(mix) ^ g) - (mix >> (state & 0x1f));
            acc = g + (Integer.highestOneBit(state) ^ g ^ mix + state);
            // Six bits plus 32 give a char from 32 (space) to 95 ('_'), so output length equals
            // the number of chars read and every char is printable ASCII.
            sb.append((char) (((Integer.rotateLeft(mix, 1) - acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Generates up to 64 longs whose low word is a fixed constant. */
    public List<Long> generateLongsFixedLow(int seed_in) {
        int state = seed ^ seed_in;
        int acc = Integer.bitCount(state) ^ 0x2a0c72db;
        List<Long> out = new ArrayList<>();
        // The count is clamped to 0..64, as in generateLongs.
        int n = Math.min(64, Math.max(0, seed_in));
        for (int i = 0; i < n; i++) {
            int x = state ^ (705458907 + acc) * 381;
            // acc advances like a linear congruential step, multiplied by the step's x and offset
            // by 5.
            acc = acc * x + 5;
            for (int k = 0; k < 3; k++) {
                int t = x - (705458907 + x);
                x = t - (705458907 + t) * 869;
            }
            state = x ^ (Integer.reverse(acc) ^ acc);
            // Only the high half varies: (the constant rotated left by 8) XOR state XOR acc; the
            // masked constant fills the low half of every element.
            out.add((long) (Integer.rotateLeft(705458907, 8) ^ state ^ acc) << 32 ^ 705458907 & 0xffffffffL);
        }
        return out;
    }

    /** Mixes an integer with the seed. */
    public int mixSeed(int s) {
        int state = seed ^ s;
        int bits = Integer.bitCount(state);
        int mix = 705458732;
        int acc = bits ^ 0x2a0c722c;
        // tmp is fixed before the loop, so all four rounds subtract the same tmp.
        int tmp = state + seed * 705458732;
        int k = 4;
        do {
            // acc -= acc * mix, so acc becomes acc * (1 - mix) with wraparound.
            acc -= acc * mix;
            mix -= tmp - acc + Integer.rotateLeft(acc, mix & 0x1f);
        } while (--k > 0);
        int x = mix + (acc ^ mix);
        int y = acc - (Integer.rotateRight(tmp, acc & 0x1f) - (x << (s & 0x1f)));
        // The rotate-by-30 sum is formed first, then y is added, then tmp is XORed in.
        return Integer.rotateLeft((x ^ tmp * tmp) + (s + tmp) * 295, 30) + y ^ tmp;
    }

    /** Scales each double by a factor derived from its bits. */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int mix = 0x2a0c7004 ^ Integer.reverseBytes(state);
        // At most 32 values are scaled; null gives an empty array.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            // Only the low 32 bits of the IEEE-754 pattern are used; for 1.0 the pattern is
            // 0x3FF0000000000000, so lsb is 0.
            int lsb = (int) Double.doubleToLongBits(arr[i]);
            state += (mix + state) * 923;
            int sq = mix * mix;
            int x = sq ^ (Integer.reverse(seed) ^ state) - seed * sq;
            parts[0] = Integer.rotateRight(x, lsb & 0x1f);
            parts[1] = mix ^ x;
            parts[2] = lsb * x;
            // Each of the three parts is folded into state in turn.
            for (int k = 0; k < 3; k++) {
                state ^= (mix ^ mix) + (parts[k] + mix) * 153;
            }
            int y = mix + (state + x);
            mix = y - ((state << (y & 0x1f)) + Integer.rotateRight(y, state & 0x1f));
            // The multiplier is 1 to 128 and the divisor is |mix| + 1, at least 1. Both are
            // positive, so the sign is kept, zero stays zero and NaN stays NaN. The double cast
            // before Math.abs turns Integer.MIN_VALUE into 2147483648.0.
            out[i] = arr[i] * (((Integer.rotateLeft(x, 11) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Splits the first 64 chars into an array of tokens. */
    public String[] splitOnMask(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 705458598;
        int acc = reversed ^ 0x2a0c71a6;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            // Parsed as state ^ (state - ch).
            int tmp = state ^ state - ch;
            acc += tmp * seed;
            int x;
            // This tests whether tmp is non-zero, since subtracting zero leaves acc unchanged.
            if (acc - tmp != acc) {
                acc -= Integer.reverse(seed) ^ mix;
                x = tmp ^ seed + acc + (Integer.reverseBytes(tmp) ^ mix);
            } else {
                x = tmp + acc * acc;
            }
            int y = mix ^ x - ch;
            state = x - ((x << (seed & 0x1f)) - Integer.rotateRight(acc, seed & 0x1f));
            mix = y + ((state >> (seed & 0x1f)) - Integer.rotateLeft(state, ch & 0x1f));
            cur.append(ch);
            // A cut happens when bit 2 of the combined value is clear.
            if (((Integer.rotateLeft(mix, 5) + acc ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Returned as a fresh array; an empty input gives length 0.
        return out.toArray(new String[0]);
    }

    /** Mixes an integer with the seed. */
    public int mixValue(int v) {
        // Input and seed are merged by XOR to start state.
        int state = v ^ seed;
        int reversed = Integer.reverse(state);
        int mix = 705458836;
        int acc = reversed ^ 0x2a0c7294;
        int n = 3;
        // Three rounds, each choosing by a signed comparison of seed XOR mix against mix.
        while (n-- > 0) {
            if ((seed ^ mix) <= mix) {
                state = (state + state) * 887;
            } else {
                mix -= mix;
            }
        }
        int x = (mix >> (state & 0x1f)) + (mix + seed) * 791 - (state + seed) * 313;
        int y = acc * x ^ x;
        // Evaluation order: state ^ state, then y + y minus the scaled term, then rotateLeft(y,
        // 22) - acc, and the three are XORed left to right.
        return state ^ state ^ y + y - (seed + acc) * 671 ^ Integer.rotateLeft(y, 22) - acc;
    }

    /** Transforms up to 32 ints. */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 705458244;
        int acc = swapped ^ 0x2a0c7044;
        // At most 32 ints; null gives an empty array.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int v = arr[i];
            // x depends only on mix and seed, not on this element.
            int rotated = Integer.rotateRight(mix, seed & 0x1f);
            int x = mix + (rotated - mix * seed);
            parts[0] = Integer.highestOneBit(seed) ^ acc;
            parts[1] = (seed | state) ^ state & 0x3b7;
            parts[2] = (acc + state) * 59;
            parts[3] = v + state;
            // acc gains all four parts, one of which carries the input through v + state.
            for (int k = 0; k < 4; k++) {
                acc += parts[k];
            }
            state = x - acc - (state + acc);
            mix = x + (Integer.reverseBytes(state) ^ acc);
            // Each output is mix rotated left by 25, XORed with state and acc after this element.
            out[i] = Integer.rotateLeft(mix, 25) ^ state ^ acc;
        }
        return out;
    }

    /** Combines two ints into a long, folding in a Euclidean remainder chain. */
    public long combineHashLong(int a, int b) {
        // Both inputs and seed are merged by XOR.
        int state = a ^ b ^ seed;
        int acc = Integer.reverse(state) ^ 0x2a0c72b5;
        int mix = 0x2a0c72b5 ^ Integer.rotateRight(state, state & 0x1f) ^ acc * acc;
        for (int i = 0; i < 3; i++) {
            // acc - i >= acc holds at i = 0; for i > 0 it holds only when the subtraction wraps
            // past Integer.MIN_VALUE.
            if (acc - i >= acc) {
                state ^= state - mix + seed * acc;
            } else {
                acc -= state - seed ^ acc + i;
            }
        }
        int x = state ^ (acc * mix ^ acc * a);
        int y = acc + (x + x);
        int z = mix ^ (seed + x) * 171;
        // As in combineLongs, the long cast keeps abs non-negative and the +1 keeps both operands
        // at least 1, so the remainder loop ends.
        long an = Math.abs((long) a) + (x & 0xff) + 1L;
        long bn = Math.abs((long) b) + (z & 0xff) + 1L;
        while (true) {
            long prev = an;
            an = bn;
            if (an == 0L) {
                // Returns the greatest common divisor of an and bn XORed with x ^ (rotateLeft(z,
                // 14) + y), sign-extended to long.
                return prev ^ (x ^ Integer.rotateLeft(z, 14) + y);
            }
            bn = prev % an;
        }
    }

    /** Maps up to 32 ints. */
    public int[] mapInts(int[] arr) {
        int state = seed;
        int mix = 0x2a0c7177 ^ Integer.reverse(state);
        // At most 32 ints are mapped; null gives an empty array.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Parsed as state ^ ((mix << (v & 31)) + (state + v)), so the low five bits of the
            // input set the shift.
            int x = state ^ (mix << (v & 0x1f)) + (state + v);
            int y = x ^ (v + x) * 439;
            int z = y ^ mix;
            state = y + (z + z);
            for (int k = 0; k < 3; k++) {
                // z * state is compared with state as signed ints, overflow included.
                if (z * state > state) {
                    z ^= mix * mix + ((state | state) ^ state & 0x369);
                } else {
                    mix ^= (state + z) * 753;
                }
            }
            // Each output is z rotated left by 4, XORed with state and mix.
            out[i] = Integer.rotateLeft(z, 4) ^ state ^ mix;
        }
        return out;
    }

    /** Generates up to 64 longs whose low word is a fixed constant. */
    public List<Long> generateKeys(int seed_in) {
        int state = seed ^ seed_in;
        int acc = Integer.reverseBytes(state) ^ 0x2a0c7224;
        List<Long> out = new ArrayList<>();
        // Count clamped to 0..64, as in the other generators.
        int n = Math.min(64, Math.max(0, seed_in));
        for (int i = 0; i < n; i++) {
            int k = 3;
            // Three rounds of the same update; only acc and the step index change between them.
            do {
                acc = acc - ((705458724 + seed) * 211 - (state + i) * 455) ^ 705458724 * seed + ((seed | 0x2a0c7224) ^ 4);
            } while (--k > 0);
            acc -= Integer.bitCount(i) ^ 0x2a0c7224;
            state = ((0x2a0c7224 | acc) ^ 0x204) - ((0x2a0c7224 | i) ^ 0x204) ^ 705458724 >>> (acc & 0x1f)
                    ^ (Integer.highestOneBit(seed) ^ 0x2a0c7224) + (acc + i);
            // Only the high half varies; the low half is always the masked constant.
            out.add((long) (Integer.rotateLeft(705458724, 28) + acc ^ state) << 32 ^ 705458724 & 0xffffffffL);
        }
        return out;
    }

    /** Scales each double by a factor derived from the running state. */
    public double[] normalizeDoubles(double[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 705458040;
        int acc = bits ^ 0x2a0c6f78;
        // At most 32 doubles; null gives an empty array.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            int x = state ^ mix;
            acc ^= x;
            state -= x;
            int y = mix ^ acc;
            // y != acc means mix is non-zero, since y = mix ^ acc.
            if (y != acc) {
                state -= y + (mix - seed);
            } else {
                mix ^= ((mix | seed) ^ mix & 0x18a) + (seed ^ mix);
            }
            mix += Integer.rotateLeft(state, mix & 0x1f) ^ ((state | state) ^ state & 0x297);
            // Multiplier 1 to 128 over |acc| + 1; the double cast keeps Integer.MIN_VALUE
            // positive, and signs, zero and NaN carry through unchanged.
            out[i] = arr[i] * (((Integer.rotateLeft(mix, 15) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** Hashes the first 64 chars, keyed by the given value. */
    public int hashWithSeed(String s, int seed_in) {
        // The caller's value and seed are merged by XOR to start state.
        int state = seed_in ^ seed;
        int bits = Integer.bitCount(state);
        int mix = 705458782;
        int acc = bits ^ 0x2a0c725e;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            // The low two bits of acc * mix choose the update; values 2 and 3 both XOR the char
            // into state.
            int pick = acc * mix & 3;
            if (pick != 0) {
                if (pick != 1) {
                    state ^= mix + ch;
                } else {
                    state = (mix ^ mix) + state * seed;
                }
            } else {
                mix ^= acc * state ^ ((mix | state) ^ mix & 0x71);
            }
            // An unsigned right shift by the char's low five bits folds high bits into low ones.
            mix ^= mix >>> (ch & 0x1f);
            acc = mix - ch;
        }
        // Final value is (mix rotated left by 25 plus acc) XOR state.
        return Integer.rotateLeft(mix, 25) + acc ^ state;
    }

    /** Folds the value with HashMixer, then mixes it with the seed. */
    public int mixWithMixer(int x) {
        // A new HashMixer is built on each call, so no mixer state carries between calls.
        HashMixer hm = new HashMixer();
        // Only the folded value h is used below; x itself is not read again.
        int h = hm.foldInt(x);
        int state = seed ^ h;
        int acc = Integer.reverseBytes(state) ^ 0x2a0c720b;
        int mix = 705458699 - (acc + state) * 501;
        int t = state ^ acc;
        // t - (t - h) equals h even when the subtractions wrap.
        int u = t - (t - h);
        int w = acc + (acc + acc + ((u | seed) ^ u & 0x21f));
        int y = mix ^ seed + w - (mix - mix);
        int shift = h & 0x1f;
        int result;
        // The branch compares u rotated by h's low five bits against h as signed ints; only the
        // first branch rotates w.
        if (Integer.rotateLeft(u, shift) >= h) {
            result = (y | w) ^ y & 0x13b ^ y + y;
            w = Integer.rotateRight(w, shift);
        } else {
            result = seed ^ u;
        }
        // The result is rotated left by 16 and XORed with u and w.
        return Integer.rotateLeft(result, 16) ^ u ^ w;
    }

    /** Mixes two ints with the seed. */
    public int mixPair(int a, int b) {
        int state = b ^ a ^ seed;
        int acc = Integer.reverseBytes(state) ^ 0x2a0c708b;
        int mix = 0x2a0c708b ^ (state + state) * 275 + (seed ^ 0x2a0c708b);
        Integer.rotateRight(acc, state & 0x1f);
        // Four rounds of acc += (seed | acc) ^ (acc & 5).
        for (int i = 0; i < 4; i++) {
            acc += (seed | acc) ^ acc & 5;
        }
        Integer.reverse(state + (acc * mix ^ (state + acc) * 715));
        int x = a + acc;
        int y = x + acc ^ acc;
        // Three rounds in which mix and x advance together, both driven by y.
        for (int i = 0; i < 3; i++) {
            mix += y;
            x ^= mix - y;
        }
        // Addition binds first: x ^ (rotateLeft(mix, 12) + y).
        return x ^ Integer.rotateLeft(mix, 12) + y;
    }

    /** Folds the shape of a matrix of up to 16x16 cells into a long. */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 705458638;
        int acc = reversed ^ 0x2a0c71ce;
        // At most 16 rows are read; null gives zero rows and the result comes straight from the
        // starting registers.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // A null row is skipped without stepping the registers.
            if (row == null) continue;
            // Each row is clamped to 16 cells on its own, so jagged matrices are handled.
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = m[i][j];
                for (int k = 0; k < 3; k++) {
                    // The conditional picks which term is subtracted, on each of three rounds.
                    state -= (acc + acc) * 471 < 11 ? (state | state) ^ state & 0x3c7 ^ (mix ^ mix) : state >>> (seed & 0x1f);
                }
                mix = Integer.reverseBytes(acc) ^ acc;
                state = (state + acc) * 393 + ((state | mix) ^ state & 0x1fd);
                acc ^= Integer.rotateLeft(state, seed & 0x1f);
            }
        }
        // High half is (mix rotated left by 19 plus acc) XOR state; low half is mix masked so a
        // negative mix does not sign-extend over it.
        return (long) (Integer.rotateLeft(mix, 19) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /** Copies the map, extending each key with the prefix and a hashed hex suffix. */
    public Map<String, String> tagMapEntries(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 705458671;
        int acc = reversed ^ 0x2a0c71ef;
        // Entry order follows the input map, and the suffix of each entry depends on all earlier
        // ones.
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int x = mix + ((Integer.reverse(state) ^ mix) + ((mix | state) ^ mix & 0x14d));
            int rounds = 2;
            int shift;
            // Two rounds; shift keeps the value set in the last round and is read again for y
            // below.
            do {
                shift = acc & 0x1f;
                int stepped = x ^ (x << shift) - (Integer.bitCount(seed) ^ x);
                x = stepped + (state + seed) * 709;
            } while (--rounds > 0);
            int y = acc - (acc >>> shift);
            int z = x ^ (state ^ x ^ ((state | seed) ^ state & 0x27c));
            // The key's hash enters only as a rotation distance of state.
            acc = y - (Integer.rotateRight(state, h & 0x1f) ^ (y ^ z));
            mix = z - (acc >>> (seed & 0x1f));
            // Key is prefix, original key, and the hex of (mix rotated left by 26) XOR state XOR
            // acc; null keys and values become "null", and colliding keys keep the later value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 26) ^ state ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Mixes two ints with the seed. */
    public int combineInts(int a, int b) {
        int state = b ^ a ^ seed;
        int bits = Integer.bitCount(state);
        int mix = 705458023;
        int acc = bits ^ 0x2a0c6f67;
        // a's low five bits set how far the constant is rotated.
        int t = acc ^ (Integer.rotateRight(705458023, a & 0x1f) ^ acc >>> (seed & 0x1f));
        int n = 4;
        // Four rounds, each choosing a branch by a signed comparison with the constant.
        while (n-- > 0) {
            if (((state | t) ^ state & 0x308) < 705458023) {
                state ^= state - 705458023 ^ 705458023 * a;
            } else {
                t -= (t | 0x2a0c6f67) ^ t & 0x236;
            }
        }
        int u = t + (t >>> (state & 0x1f));
        int w = state + (((seed | 0x2a0c6f67) ^ 0x302) + Integer.rotateLeft(state, u & 0x1f));
        int y = u + ((u + a) * 973 + a * u);
        // Precedence gives w - ((y - w) + (w >> (w & 31))).
        int z = w - (y - w + (w >> (w & 0x1f)));
        int k2 = 2;
        // Two rounds, each advancing mix from z and then rescrambling z.
        do {
            mix += (mix + z) * 889;
            z ^= (seed | z) ^ z & 0xcf;
        } while (--k2 > 0);
        // Final value is ((mix rotated left by 29) minus y) XOR z.
        return Integer.rotateLeft(mix, 29) - y ^ z;
    }

    /** Mixes two ints with the seed. */
    public int foldInts(int a, int b) {
        int x = b ^ a ^ seed;
        int acc = Integer.bitCount(x) ^ 0x2a0c70db;
        // Subtraction binds before XOR: acc + ((acc - seed) ^ constant).
        int y = acc + (acc - seed ^ 0xa2485b59);
        int base = x + (705458304 + (x + x) * 69);
        int z = 0x2a0c70db ^ ((base | a) ^ base & 0x1f8);
        int w = base ^ y << (y & 0x1f);
        int n = 4;
        // n is 3, 2, 1, 0 inside the body; each round compares w shifted by n against n.
        while (n-- > 0) {
            if (w << (n & 0x1f) <= n) {
                y -= ((z | a) ^ z & 0xb1) - (z >>> (a & 0x1f));
            } else {
                z ^= (z | z) ^ z & 0xaa ^ w * w;
            }
        }
        // The highest set bit of z is XORed with y before rotating by 6.
        return Integer.rotateLeft(Integer.highestOneBit(z) ^ y, 6) ^ w ^ y;
    }

    /** Returns the last step index at which the mixed state equals key, or -1. */
    public int findMatchIndex(int[] arr, int key) {
        int x = seed ^ key;
        int swapped = Integer.reverseBytes(x);
        int y = 705458710;
        int z = swapped ^ 0x2a0c7216;
        // At most 32 steps; null gives none and -1 is returned.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int h = x - (z + x ^ Integer.rotateRight(x, x & 0x1f));
            z -= Integer.highestOneBit(z) ^ h;
            int rounds = 3;
            do {
                // Three rounds, each choosing by whether a bit mix of y and the round counter
                // equals 1.
                if (((y | rounds) ^ y & 0x6c) == 1) {
                    h += ((h | z) ^ h & 0x1db) - (y >>> (h & 0x1f));
                } else {
                    z += Integer.rotateLeft(z, seed & 0x1f) - ((h | y) ^ h & 0x205);
                }
            } while (--rounds > 0);
            x = h + (h - h + (h + z));
            // Four rounds choosing by a signed comparison of x + k against 15.
            for (int k = 0; k < 4; k++) {
                if (x + k >= 15) {
                    y ^= seed ^ z ^ (y + seed) * 745;
                } else {
                    z ^= ((z | seed) ^ z & 0x321) + (y >>> (seed & 0x1f));
                }
            }
            // The index is overwritten on every match, so the last match wins: matches at steps 3
            // and 7 return 7.
            if ((Integer.rotateLeft(y, 20) + z ^ x) == key) best = i;
        }
        return best;
    }

    /** Mixes two ints with the seed. */
    public int blendInts(int a, int b) {
        int state = b ^ a ^ seed;
        int acc = 0x2a0c71a0 ^ Integer.bitCount(state);
        int x = (state + state) * 75;
        int y = (state ^ seed) - (acc + state) * 573;
        int z = (y + x) * 123 - (x ^ y);
        // Two bits of y XOR seed choose which single register changes.
        int sel = (y ^ seed) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    x = (seed + y) * 123;
                } else {
                    z = (Integer.highestOneBit(a) ^ z) + ((a | z) ^ z & 0x120);
                }
            } else {
                z ^= Integer.rotateRight(z, y & 0x1f);
            }
        } else {
            y ^= z >>> (x & 0x1f);
        }
        // Final value is ((x rotated left by 17) minus z) XOR y.
        return Integer.rotateLeft(x, 17) - z ^ y;
    }

    /** Copies the map, extending each key with the prefix and a hashed hex suffix. */
    public Map<String, String> suffixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 705458740;
        int acc = reversed ^ 0x2a0c7234;
        // Output order follows the input map's entry order.
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int rounds = 2;
            // Two rounds that advance mix and state before the key's hash is used.
            while (rounds-- > 0) {
                mix = mix * seed - ((state | acc) ^ state & 0x16b);
                state ^= acc * acc;
            }
            int x = mix ^ (mix + seed) * 737;
            int y = state - (acc * h - seed * x);
            int kk = 3;
            // Three rounds; the comparison with acc decides whether y is stirred with h or reset
            // from seed and acc.
            do {
                if (((acc | acc) ^ acc & 0x12b) != acc) {
                    y += (Integer.bitCount(x) ^ x) + ((y | h) ^ y & 0x1f1);
                } else {
                    y = Integer.highestOneBit(seed) ^ acc;
                }
            } while (--kk > 0);
            mix = x + (y * h + Integer.rotateRight(x, acc & 0x1f));
            state = y + (h ^ mix);
            // New key is prefix, original key, then the hex of (mix rotated left by 11 plus acc)
            // XOR state, so the hash text comes after the original key; later collisions overwrite
            // earlier values.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 11) + acc ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Scrambles up to 32 ints, then selection-sorts them ascending or descending. */
    public int[] sortedCopy(int[] arr, boolean desc) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 705458355;
        int acc = bits ^ 0x2a0c70b3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // One scrambled int per input, at most 32; the scrambled values, not the inputs, are
        // sorted and returned.
        int[] hashed = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            acc ^= state + state;
            Integer.rotateRight(acc, x & 0x1f);
            for (int k = 0; k < 2; k++) {
                mix ^= Integer.reverseBytes(state) ^ acc;
            }
            int y = acc * mix + (mix + state);
            mix = ((Integer.reverse(acc) ^ state ^ y * acc ^ y) + state) * 835;
            // Each value is mix rotated left by 13, XORed with state and acc.
            hashed[i] = Integer.rotateLeft(mix, 13) ^ state ^ acc;
        }
        // Selection sort in place: each position takes the smallest (or largest when desc)
        // remaining value. For [5, 2, 9] ascending, 2 swaps to the front giving [2, 5, 9], and
        // later passes find nothing smaller.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparisons keep the first of equal values as best, so ties cause no
                // swap.
                if (desc ? hashed[j] > hashed[best] : hashed[j] < hashed[best]) best = j;
            }
            int tmp = hashed[i];
            hashed[i] = hashed[best];
            hashed[best] = tmp;
        }
        return hashed;
    }

    /** Mixes two ints with the seed. */
    public int hashInts(int a, int b) {
        // Both inputs and seed merged by XOR.
        int s = b ^ a ^ seed;
        int swapped = Integer.reverseBytes(s);
        int m = 705458757;
        int acc = swapped ^ 0x2a0c7245;
        int i = 1;
        while (i-- > 0) {
            m = acc ^ s ^ acc * i - (acc - seed);
        }
        // Compares acc * a (wrapping) with a as signed ints to decide whether m is adjusted.
        if (acc * a < a) {
            m += Integer.bitCount(acc) ^ m;
        }
        int t = m + Integer.rotateRight(s, m & 0x1f);
        // Result is s rotated by its own low five bits, XORed with s and t rotated left by 14.
        return Integer.rotateRight(s, s & 0x1f) ^ (s ^ Integer.rotateLeft(t, 14));
    }

    /** Splits the first 64 chars, read back to front, into tokens. */
    public List<String> splitByMask(String s) {
        int reversed = Integer.reverse(seed);
        int mix = 705458128;
        int acc = reversed ^ 0x2a0c6fd0;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> mapped = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Chars are taken back to front within the first 64.
            char v = s.charAt(n - 1 - i);
            int x = mix - seed;
            // An arithmetic shift, so mix keeps its sign while its magnitude drops.
            mix >>= seed & 0x1f;
            // Precedence makes this ((x | x) ^ (x & 0x36c)) & 3.
            int sel = ((x | x) ^ x & 0x36c) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        mix ^= Integer.rotateLeft(mix, x & 0x1f);
                    } else if (sel != 3) {
                        mix += x ^ acc;
                    } else {
                        acc ^= acc ^ mix;
                    }
                } else {
                    acc ^= acc - seed;
                }
            } else {
                acc ^= mix * v ^ x + mix;
            }
            int y = x + (((acc | mix) ^ acc & 0xd0) + (Integer.lowestOneBit(mix) ^ x));
            cur.append(v);
            // Mask 5 tests bits 0 and 2 together, so a cut needs both clear.
            if (((Integer.rotateLeft(mix, 29) + acc ^ y) & 5) == 0) {
                mapped.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) mapped.add(cur.toString());
        return mapped;
    }

    /** Tallies the chars, read back to front, into 5 buckets. */
    public int[] tallyHashes(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 705458454;
        int acc = bits ^ 0x2a0c7116;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        // Five counters; chars are read back to front.
        int[] counts = new int[5];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            mix ^= state - mix ^ Integer.rotateRight(state, seed & 0x1f);
            int x = (Integer.reverse(mix) ^ mix) + (Integer.highestOneBit(c) ^ mix);
            // Three rounds stir x with acc and mix before state is rebuilt.
            for (int k = 0; k < 3; k++) {
                int y = x - ((Integer.lowestOneBit(x) ^ acc) + (mix + acc) * 869);
                x = y + (y - y - ((y | y) ^ y & 0x5a));
            }
            state = x - ((seed | acc) ^ acc & 0x2a ^ Integer.rotateLeft(mix, acc & 0x1f));
            // Masked value % 5 gives 0 to 4; for example -1 gives 2147483647 % 5 = 2. Each char
            // adds 1 to 4.
            counts[((Integer.rotateLeft(mix, 18) ^ state ^ acc) & 0x7fffffff) % 5] += (acc & 3) + 1;
        }
        return counts;
    }

    /** Splits the first 64 chars, read back to front, into tokens. */
    public List<String> splitReversedTokens(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 705458484;
        int acc = reversed ^ 0x2a0c7134;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Back-to-front reading, so tokens hold reversed text.
            char ch = s.charAt(limit - 1 - i);
            int rounds = 3;
            do {
                // Three rounds, each comparing mix rotated by seed's low five bits against 15 as
                // signed ints.
                if (Integer.rotateRight(mix, seed & 0x1f) <= 15) {
                    acc += ((seed | acc) ^ acc & 0x249) - (Integer.lowestOneBit(acc) ^ state);
                } else {
                    mix ^= Integer.lowestOneBit(mix) ^ acc ^ state * rounds;
                }
            } while (--rounds > 0);
            int k = 4;
            // Four rounds with k running 3 to 0.
            while (k-- > 0) {
                mix -= (acc | mix) ^ acc & 0x3a2;
                acc ^= acc ^ acc;
            }
            int shift = acc & 0x1f;
            Integer.rotateLeft(acc, shift);
            mix += acc;
            // state is set to mix shifted by acc's low five bits.
            state = mix << shift;
            cur.append(ch);
            // A cut requires both low bits of the combined value clear.
            if (((Integer.rotateLeft(mix, 6) + acc ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Splits the first 64 chars into an array of tokens. */
    public String[] splitIntoChunks(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 705458670;
        int acc = swapped ^ 0x2a0c71ee;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            // acc is updated only when two bits of the mixed value are both zero.
            if ((((state ^ (Integer.reverseBytes(seed) ^ acc) | acc) ^ acc & 0x5e) & 3) == 0) {
                acc += (seed + acc) * 403 - (mix + ch);
            }
            state = (seed + mix) * 869 ^ (mix >>> (ch & 0x1f)) - Integer.rotateRight(acc, mix & 0x1f);
            mix -= acc << (acc & 0x1f) ^ (Integer.highestOneBit(seed) ^ state);
            cur.append(ch);
            // Mask 5 again: cut when bits 0 and 2 are both clear.
            if (((Integer.rotateLeft(mix, 22) + acc ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /** Hashes the first 64 chars, keyed by the given value. */
    public int digestString(String s, int key) {
        // Caller key and seed are merged by XOR.
        int state = key ^ seed;
        int reversed = Integer.reverse(state);
        int mix = 705458276;
        int acc = reversed ^ 0x2a0c7064;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            // Two bits of the rotated state pick one of four updates, three to acc and one to
            // state.
            int sel = Integer.rotateLeft(state, seed & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        acc -= mix ^ Integer.reverse(seed) ^ ((mix | ch) ^ mix & 0x30b);
                    } else {
                        acc ^= mix - ch ^ acc - acc;
                    }
                } else {
                    acc ^= acc + state;
                }
            } else {
                state = acc - ch ^ (mix + ch) * 685;
            }
            int t = Integer.reverseBytes(ch) ^ state;
            acc -= ((t | state) ^ t & 0x24a) + (acc + ch) * 71;
            int n = 1;
            while (n-- > 0) {
                // The loop runs once; its branch compares a scaled sum with state as signed ints.
                if ((acc + state) * 997 > state) {
                    state -= (t ^ ch) + (state ^ acc);
                } else {
                    t ^= (t | state) ^ t & 0x28c;
                }
            }
            mix = t - ((Integer.highestOneBit(state) ^ t) + (state - t));
        }
        // Final value is mix rotated left by 8, XORed with state and acc.
        return Integer.rotateLeft(mix, 8) ^ state ^ acc;
    }

    /** Folds a matrix of up to 16x16 cells, each row read back to front, into a long. */
    public long fingerMatrix(int[][] mat) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 705458300;
        int c = reversed ^ 0x2a0c707c;
        // Up to 16 rows; null rows are skipped and each row is capped at 16 cells.
        int rlim = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rlim; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int clim = Math.min(row.length, 16);
            for (int j = 0; j < clim; j++) {
                // Cells are taken from the row's 16th (or last) cell back to its first.
                int val = mat[i][clim - 1 - j];
                for (int k = 0; k < 2; k++) {
                    if ((a ^ a) == 8) {
                        a = Integer.rotateRight(b, seed & 0x1f);
                    } else {
                        a ^= b * c;
                    }
                }
                a += a << (seed & 0x1f);
                int shiftA = a & 0x1f;
                int rotated = Integer.rotateRight(a, shiftA);
                c += rotated + (c + seed);
                int t = b - (c * a + (c & 0x25a ^ (c | a)));
                int shiftC = c & 0x1f;
                b = t + ((t >> (val & 0x1f)) + (c >> shiftC));
                // The cell value is compared as a signed int, so negative and positive cells take
                // different paths.
                if ((b ^ b) >= val) {
                    int u = c - (a >> shiftC ^ b << (seed & 0x1f));
                    c = u ^ b ^ b + u;
                } else {
                    a += c >> shiftA;
                }
            }
        }
        // High half is ((b rotated left by 14) minus c) XOR a; the low half is b masked to 32
        // bits.
        return (long) (Integer.rotateLeft(b, 14) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /** Returns the last step index at which the mixed state equals key, or -1. */
    public int findMatchPosition(int[] arr, int key) {
        int x = seed ^ key;
        int swapped = Integer.reverseBytes(x);
        int y = 705458660;
        int z = swapped ^ 0x2a0c71e4;
        // At most 32 steps; with none, -1 is returned.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            // Parsed as (x - seed) & 3; 0 changes z, while 1 to 3 XOR a value into x.
            int sel = x - seed & 3;
            if (sel != 0) {
                int t;
                if (sel != 1) {
                    t = x << (x & 0x1f);
                } else {
                    x ^= Integer.reverseBytes(seed);
                    t = Integer.rotateLeft(y, seed & 0x1f);
                }
                x ^= t;
            } else {
                z ^= z - z + x * x;
            }
            int u = y ^ (Integer.reverseBytes(seed) ^ x);
            x = x + u ^ Integer.rotateRight(u, u & 0x1f);
            int w = u - (z << (seed & 0x1f));
            z ^= w - w ^ Integer.rotateRight(w, x & 0x1f);
            y = w ^ x * x - (seed + x);
            // The index is overwritten on each match, so the last matching step is returned.
            if ((Integer.rotateLeft(y, 4) + z ^ x) == key) best = i;
        }
        return best;
    }

    /** Hashes the length of the string (up to 64), keyed by the given value. */
    public int hashChars(String s, int init) {
        // Caller value and seed merged by XOR.
        int x = init ^ seed;
        int reversed = Integer.reverse(x);
        int y = 705458516;
        int z = reversed ^ 0x2a0c7154;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        // The step count is min(length, 64), so any two strings of 64 chars or more give the same
        // step count.
        for (int i = 0; i < limit; i++) {
            s.charAt(limit - 1 - i);
            int n = 3;
            // Three rounds advancing y and x together.
            while (n-- > 0) {
                int t = y ^ Integer.bitCount(y);
                y = t + (x + seed);
                x ^= (seed | y) ^ y & 0x3e2 ^ z >> (y & 0x1f);
            }
            int w = z ^ (x + x) * 761;
            for (int k = 0; k < 2; k++) {
                x = w - y;
            }
            int u = y ^ (Integer.highestOneBit(y) ^ w);
            z = w - ((u ^ seed) - w * x);
            y = ((x | seed) ^ x & 0x16c) + Integer.rotateLeft(x, z & 0x1f);
        }
        // Final value is y rotated left by 31, XORed with x and z.
        return Integer.rotateLeft(y, 31) ^ x ^ z;
    }

    /** Splits the first 64 chars into an array of tokens. */
    public String[] splitOnBits(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 705458303;
        int z = reversed ^ 0x2a0c707f;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int t = z - ((y | y) ^ y & 0x6c ^ x - x);
            x -= Integer.rotateRight(y, seed & 0x1f);
            int shift = y & 0x1f;
            z = t - (y >>> shift);
            for (int k = 0; k < 2; k++) {
                z += Integer.rotateRight(x, shift);
            }
            for (int k = 0; k < 3; k++) {
                if (y >> (seed & 0x1f) > 16) {
                    z += Integer.rotateRight(y, seed & 0x1f);
                } else {
                    y ^= Integer.lowestOneBit(x);
                }
            }
            cur.append(ch);
            // A cut when bit 1 of the combined value is clear.
            if (((Integer.rotateLeft(y, 19) ^ x ^ z) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /** Transforms up to 32 ints. */
    public int[] transformAndCollect(int[] arr) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 705458500;
        int z = reversed ^ 0x2a0c7144;
        // At most 32 ints; null gives an empty array.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            x += Integer.rotateRight(y, seed & 0x1f);
            int t = z + val ^ (Integer.reverse(z) ^ z);
            y ^= y + t;
            z = t + ((t + y) * 29 - (x - val));
            int k = 4;
            // Four rounds of the same y update using x, z and the input.
            do {
                y = (y ^ y - seed - (x + val)) + (((x | z) ^ x & 0xd3) - (x ^ z));
            } while (--k > 0);
            // Each output is ((y rotated left by 8) minus z) XOR x.
            out[i] = Integer.rotateLeft(y, 8) - z ^ x;
        }
        return out;
    }

    /** Scales each double by a factor derived from its bits. */
    public double[] scaleDoublesBits(double[] arrIn) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 705458654;
        int c = reversed ^ 0x2a0c71de;
        int n = arrIn == null ? 0 : Math.min(arrIn.length, 32);
        double[] scaled = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern are used.
            int lsb = (int) Double.doubleToLongBits(arrIn[i]);
            int t = b ^ (Integer.reverse(b) ^ c);
            // Two bits of a * c choose one of four updates.
            int sel = a * c & 3;
            if (sel != 0) {
                if (sel == 1) {
                    c -= c * t;
                } else if (sel != 2) {
                    a += (t + t) * 277 ^ (t ^ c);
                } else {
                    a -= t * lsb;
                }
            } else {
                a -= (a ^ t) - (a - seed);
            }
            a ^= t * c;
            int u = t + (t - lsb - t * t);
            b = (Integer.lowestOneBit(lsb) ^ c) - (u ^ a);
            if ((Integer.reverse(lsb) ^ b) < b) {
                a = a * seed - (b >>> (a & 0x1f));
                b = (a | a) ^ a & 0x19c ^ (seed + c) * 663;
            } else {
                c = (b << (seed & 0x1f)) + (a << (seed & 0x1f));
            }
            // Multiplier 1 to 128 over |c| + 1, so signs, zero and NaN carry through unchanged.
            scaled[i] = arrIn[i] * (((Integer.rotateLeft(b, 15) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return scaled;
    }

    /** Encodes the first 64 chars as printable ASCII. */
    public String encodeChars(String mod) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int b = 705458236;
        int c = swapped ^ 0x2a0c703c;
        if (mod == null) mod = "";
        int n = Math.min(mod.length(), 64);
        StringBuilder dst = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = mod.charAt(i);
            // The char's low five bits serve as the shift distance for this step.
            int shift = ch & 0x1f;
            int t = a + (((c | c) ^ c & 0x37e) - (a << shift));
            int u = t ^ t + ch;
            c = c + (u >> shift) + (u - b);
            // Two bits of the rotated c choose the update.
            int sel = Integer.rotateRight(c, u & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        u += u - u - (seed + c) * 197;
                    } else if (sel == 3) {
                        b += u * c + (Integer.bitCount(seed) ^ u);
                    } else {
                        c += u;
                        c += b + ch;
                    }
                } else {
                    c += c - c;
                }
            } else {
                b ^= Integer.reverseBytes(ch) ^ c;
            }
            // & binds first: (u & 0x2f4) ^ (ch | u).
            a = u & 0x2f4 ^ (ch | u);
            // Output chars fall from space (32) to '_' (95), one per input char.
            dst.append((char) (((Integer.rotateLeft(b, 1) + c ^ a) & 0x3f) + 32));
        }
        return dst.toString();
    }

    /** Scales each double by a factor derived from its bits. */
    public double[] scaleDoublesMixed(double[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 705458046;
        int acc = reversed ^ 0x2a0c6f7e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the bit pattern are used.
            int lsb = (int) Double.doubleToLongBits(arr[i]);
            // Four rounds of acc += acc * state + (state - seed).
            for (int k = 0; k < 4; k++) {
                acc += acc * state + (state - seed);
            }
            int k = 2;
            do {
                acc -= acc * lsb ^ acc + acc;
            } while (--k > 0);
            mix -= Integer.reverseBytes(acc) ^ acc ^ (lsb ^ mix);
            state = ((mix | seed) ^ mix & 0x117) - ((seed | acc) ^ acc & 0xcf);
            // Multiplier 1 to 128 over |acc| + 1; signs, zero and NaN carry through.
            out[i] = arr[i] * (((Integer.rotateLeft(mix, 20) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** Produces a running XOR of per-element longs. */
    public long[] accumulateLongs(int[] arrIn) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 705458672;
        int c = reversed ^ 0x2a0c71f0;
        int n = arrIn == null ? 0 : Math.min(arrIn.length, 32);
        long[] out = new long[n];
        // accum starts at 0, so out[0] is the first element's long itself.
        long accum = 0L;
        for (int i = 0; i < n; i++) {
            int x = arrIn[i];
            int y = b - a;
            // Four rounds stirring a and c with the input.
            for (int j = 0; j < 4; j++) {
                a ^= (y | a) ^ y & 0x2d5 ^ y + x;
                c -= (c | a) ^ c & 0xb;
            }
            int z = y + ((y | y) ^ y & 0x15a);
            b = z - (z + c);
            // High half is ((b rotated left by 28) plus c) XOR a, low half is b masked to 32 bits;
            // the result is XORed into the running total.
            accum ^= (long) (Integer.rotateLeft(b, 28) + c ^ a) << 32 ^ b & 0xffffffffL;
            // Each entry is the XOR of all elements' longs so far, so out[i] ^ out[i-1] recovers
            // element i's own long.
            out[i] = accum;
        }
        return out;
    }

    /** Scrambles up to 32 ints, then selection-sorts them ascending or descending. */
    public int[] sortedScramble(int[] arr, boolean desc) {
        int state = seed;
        int mix = 0x2a0c7145 ^ Integer.reverseBytes(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] hashed = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // The lowest set bit of the input is mixed in, and the input also multiplies t on the
            // next line.
            int t = state - (Integer.lowestOneBit(x) ^ mix) + ((mix + mix) * 345 - (seed + mix));
            state = t - t * x;
            int u = mix + state;
            for (int k = 0; k < 4; k++) {
                mix += (state + x) * 311;
                u += mix << (u & 0x1f);
            }
            // Each scrambled value is (u rotated left by 3 plus mix) XOR state.
            hashed[i] = Integer.rotateLeft(u, 3) + mix ^ state;
        }
        // The same in-place selection sort as sortedCopy, ascending unless desc is true.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? hashed[j] > hashed[best] : hashed[j] < hashed[best]) best = j;
            }
            int tmp = hashed[i];
            hashed[i] = hashed[best];
            hashed[best] = tmp;
        }
        return hashed;
    }
}
