/*
 * Computes many independent hashes, integer mixes and derived collections from ints, longs,
 * strings, bytes, doubles, maps and matrices, using the public state field as a shared seed. Each
 * method seeds local registers (usually s0, s1, hash and acc) from state and a fixed constant. It
 * then walks a capped slice of its input and updates the registers per element with shifts,
 * rotations, wrapped multiplications and data-dependent branches. No method assigns state, so
 * calls can come in any order, and repeating a call with the same state and arguments gives the
 * same result; mixWithMixer is the exception, because its result also depends on Mixer.mixValue.
 * Null inputs count as empty, arrays are read up to 32 elements, strings and counts up to 64, and
 * matrices up to 16 by 16, while many long results carry one 32-bit mix in the upper half and the
 * final hash register in the lower half.
 */
package app.hash28;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash94.Mixer;

/**
 * Integer mixing and hashing routines driven by a shared state value.
 */
public final class IntHasher4 {
    /**
     * Every method reads state directly, so two calls with the same arguments agree only if state
     * holds the same value during both; changing it changes every output.
     */
    public int state = 918361;
    public final long seed = 123366508L;

    /**
     * Folds up to the first 32 longs, visiting them from the highest index down to index 0, into
     * one long. A null array gives length 0, so the result is just the packing of the starting
     * registers, which depend only on state.
     */
    public long hashLongs(long[] values) {
        int s0 = this.state;
        int reversed = Integer.reverse(s0);
        int hash = 123367400;
        int s1 = reversed ^ 0x75a6fe8;
        // A 40-element array contributes only elements 0 through 31; because the loop indexes
        // length - 1 - i, element 31 is mixed first and element 0 last, so reordering elements
        // changes the result.
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long value = values[length - 1 - i];
            int mixed = s1 - (Integer.rotateLeft(s1, s1 & 0x1f) - s0 * hash);
            // The cast after the unsigned shift keeps the low 32 bits, which are the low half XOR
            // the high half, so 0x0000000100000003L (1 ^ 3) and 2L both fold to 2.
            int folded = (int) (value ^ value >>> 32) ^ hash;
            for (int j = 0; j < 4; j++) {
                s0 ^= Integer.rotateRight(mixed, hash & 0x1f);
            }
            int combined = mixed + ((hash | this.state) ^ hash & 0x288);
            s1 = (combined & 0xd8 ^ (this.state | combined)) - folded;
            for (int round = 2; round > 0; round--) {
                // Both rounds test the same s0 ^ s1 == 21 condition, and the if arm changes only
                // hash, so once that arm is taken it is taken again in the second round.
                if ((s0 ^ s1) == 21) {
                    hash -= hash >>> (s0 & 0x1f);
                } else {
                    s0 += s1 << (hash & 0x1f) ^ (Integer.highestOneBit(s0) ^ s1);
                }
            }
            s0 -= Integer.rotateRight(hash, s0 & 0x1f) + (hash + hash) * 101;
        }
        // Shift and the mask bind tighter than XOR, so this is (X << 32) ^ (hash & 0xffffffffL)
        // with X = (rotateLeft(hash, 22) + s1) ^ s0; the upper half carries X, the lower half
        // carries hash, and the mask stops a negative hash from sign-extending into the upper
        // half.
        return (long) (Integer.rotateLeft(hash, 22) + s1 ^ s0) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Counts up to the first 32 tokens, in array order, under derived keys: each token is trimmed
     * and suffixed with the hex form of a 5-bit value taken from the registers after that token is
     * mixed. The LinkedHashMap keeps keys in first-appearance order. A null token is mixed as hash
     * 0 and keyed as the empty string plus the suffix.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int s0 = this.state;
        int reversed = Integer.reverse(s0);
        int hash = 123366764;
        int s1 = reversed ^ 0x75a6d6c;
        int length = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String token = tokens[i];
            int tokenHash = token == null ? 0 : token.hashCode();
            // This is an unsigned shift by the low five bits of the token's hashCode; when the
            // shifted hash is at most s1, both s1 and s0 are rotated, and otherwise only hash
            // absorbs state + s1.
            if (hash >>> (tokenHash & 0x1f) <= s1) {
                s1 ^= Integer.rotateLeft(s1, s1 & 0x1f);
                s0 ^= Integer.rotateRight(s0, hash & 0x1f);
            } else {
                hash ^= this.state + s1;
            }
            hash += Integer.rotateLeft(s1, this.state & 0x1f) + Integer.rotateRight(s1, hash & 0x1f);
            s0 += tokenHash + s0;
            for (int j = 0; j < 3; j++) {
                s0 += Integer.lowestOneBit(hash) ^ hash;
            }
            s1 = Integer.rotateRight(s0, hash & 0x1f);
            // The suffix is ((rotateLeft(hash, 5) + s1) ^ s0) & 0x1f, written as one or two
            // lowercase hex digits, so " a " with suffix value 26 becomes "a1a". Because the
            // suffix length varies, distinct tokens can share a key: "a" with suffix 0x11 and "a1"
            // with suffix 0x1 both give "a11" and are counted together.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 5) + s1 ^ s0) & 0x1f);
            // Reading and then putting keeps a repeated key at its first-insertion position; a
            // key's first occurrence stores 1.
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Hashes up to the first 64 chars of input, reading from the last of those chars back to the
     * first, with acc seeded by salt XOR state, and returns (rotateLeft(hash, 5) - s1) ^ acc. A
     * null input is hashed as the empty string, so the result comes from the starting registers
     * alone.
     */
    public int hashString(String input, int salt) {
        int acc = salt ^ this.state;
        int reversed = Integer.reverse(acc);
        int hash = 123366824;
        int s1 = reversed ^ 0x75a6da8;
        String value = input == null ? "" : input;
        // For a 70-char string, chars 63 down to 0 are mixed and chars 64 to 69 are ignored.
        int length = Math.min(value.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = value.charAt(length - 1 - i);
            // (hash | hash) is hash, and AND binds before XOR, so s1 becomes hash with the 0x63
            // bits cleared; s1 is reset from hash for every char instead of being carried over.
            s1 = (hash | hash) ^ hash & 0x63;
            int bits = Integer.bitCount(this.state) ^ hash;
            // ch enters the hash only through its low five bits, so 'a' (0x61) and 'A' (0x41) both
            // give shift 1 and are mixed identically.
            int shift = ch & 0x1f;
            int mixed = acc + (bits + Integer.rotateLeft(acc, shift));
            int rotated = Integer.rotateLeft(hash, mixed & 0x1f) - Integer.rotateLeft(s1, shift) + mixed;
            for (int round = 3; round > 0; round--) {
                // rotated and hash do not change inside this loop, so all three rounds take the
                // same arm.
                if ((Integer.reverseBytes(this.state) ^ rotated) <= hash) {
                    s1 = (this.state + hash) * 175 ^ hash - rotated;
                } else {
                    // The subtracted term simplifies to hash + s1, so this arm sets s1 to -hash;
                    // for example, hash 5 gives s1 = -5.
                    s1 -= rotated + hash - (rotated - s1);
                }
            }
            // With a positive state such as the initial 918361, hash + state is below hash only
            // when the sum wraps, so the else arm runs only when hash is within state of
            // Integer.MAX_VALUE, for example hash = Integer.MAX_VALUE - 10; with state 0 the first
            // arm always runs.
            if (hash + this.state >= hash) {
                rotated -= rotated >>> (this.state & 0x1f);
            } else {
                hash ^= Integer.bitCount(hash) ^ rotated;
            }
            // This multiplies hash by (s1 + 1) modulo 2^32, so an s1 of -1 drives hash to 0 for
            // this char.
            hash += s1 * hash;
            acc = s1 * hash - (hash >> (s1 & 0x1f)) ^ rotated;
        }
        return Integer.rotateLeft(hash, 5) - s1 ^ acc;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count yields an empty list and 100
     * yields 64 entries. The registers carry over from index to index, so entry i depends on every
     * earlier step.
     */
    public List<Long> generateLongs(int count) {
        // count enters twice, through acc here and through the list length, so raising count from
        // 3 to 5 changes the starting acc and not just the number of entries.
        int acc = this.state ^ count;
        int bits = Integer.bitCount(acc);
        int hash = 123367120;
        int s1 = bits ^ 0x75a6ed0;
        List<Long> out = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));
        for (int i = 0; i < length; i++) {
            // Four rounds feed s1 and hash into each other before the index is mixed in on the
            // next line.
            for (int round = 4; round > 0; round--) {
                s1 += Integer.rotateLeft(s1, hash & 0x1f);
                hash += (acc | s1) ^ acc & 0x250;
            }
            // The term (acc + i) * 83 ties each entry to its index i.
            int mixed = hash - (acc - this.state + (acc + i) * 83);
            acc ^= (acc ^ s1) - (Integer.lowestOneBit(acc) ^ acc);
            int folded = mixed ^ acc - acc;
            hash = folded - ((folded + folded) * 611 - (s1 - acc));
            s1 ^= (this.state | s1) ^ s1 & 0x1fc;
            // Packs (rotateLeft(hash, 10) + s1) ^ acc into the upper 32 bits and hash into the
            // lower 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(hash, 10) + s1 ^ acc) << 32 ^ hash & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns a new array of min(32, input.length) bytes, empty for null, where output byte i is
     * the low 8 bits of a register mix taken after input byte i. key XOR state seeds acc, and the
     * registers carry over, so each output byte depends on every earlier input byte.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int acc = key ^ this.state;
        int bits = Integer.bitCount(acc);
        int hash = 123367236;
        int s1 = bits ^ 0x75a6f44;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            // The byte is signed, from -128 to 127, and is used only in the comparison and as a
            // rotation amount below.
            byte value = input[i];
            int mixed = acc + (s1 - this.state);
            // Two rounds update s1 from hash and then overwrite hash from mixed, so the second
            // round's s1 update uses the hash set by the first.
            for (int round = 2; round > 0; round--) {
                s1 -= (hash + s1) * 993;
                hash = mixed >> (this.state & 0x1f);
            }
            int rotated;
            // The signed byte is compared with (hash + state) * 53 after wraparound; a byte of -1
            // takes the first arm only when that product is below -1.
            if ((hash + this.state) * 53 < value) {
                hash += (mixed + hash) * 257;
                // value & 0x1f maps negative bytes into 0..31 as well; for example, -1 gives a
                // rotation of 31.
                rotated = Integer.rotateLeft(hash, value & 0x1f) - (hash ^ s1);
            } else {
                s1 = Integer.rotateLeft(s1, this.state & 0x1f);
                rotated = Integer.rotateLeft(hash, this.state & 0x1f);
            }
            int combined = s1 ^ rotated;
            acc = mixed - (combined - hash - (hash << (combined & 0x1f)));
            s1 = combined + ((Integer.bitCount(combined) ^ hash) + (combined >>> (this.state & 0x1f)));
            // The cast keeps only the low 8 bits of rotateLeft(hash, 10) ^ acc ^ s1.
            out[i] = (byte) (Integer.rotateLeft(hash, 10) ^ acc ^ s1);
        }
        return out;
    }

    /**
     * Counts up to 32 items under trimmed-text-plus-hex-suffix keys, like countTokens but mixed
     * differently. Only the lowest set bit of each item's hashCode enters the registers, so at the
     * same position and register state, items with hashCodes 6 and 10 (both lowest bit 2) produce
     * the same step. A null item counts as hashCode 0.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int s0 = this.state;
        int reversed = Integer.reverse(s0);
        int hash = 123367016;
        int s1 = reversed ^ 0x75a6e68;
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String item = items[i];
            // Multiplication binds first, then the two XORs apply left to right.
            int mixed = s0 * s1 ^ (Integer.lowestOneBit(item == null ? 0 : item.hashCode()) ^ s1) ^ hash;
            int shifted = mixed >>> (mixed & 0x1f) ^ mixed * s1;
            for (int j = 0; j < 3; j++) {
                // (shifted | shifted) ^ (shifted & 0x17f) is shifted with the 0x17f bits cleared,
                // which can only lower it, so the first arm runs exactly when shifted has none of
                // those bits set. shifted and mixed stay fixed in this loop, so all three rounds
                // take the same arm and the else arm sets s1 to the same value each time.
                if (((shifted | shifted) ^ shifted & 0x17f) >= shifted) {
                    mixed += s1 - s1;
                } else {
                    s1 = (shifted + mixed) * 923 ^ (this.state + mixed) * 703;
                }
            }
            // hash is replaced rather than accumulated, so after this item it depends only on
            // state and the s1 left by the loop.
            hash = this.state ^ s1;
            s0 = shifted ^ Integer.rotateRight(shifted, hash & 0x1f) - (shifted + shifted);
            // The suffix is (rotateLeft(hash, 6) ^ s0 ^ s1) & 0x1f in lowercase hex; a null item
            // is keyed as the empty string plus that suffix.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 6) ^ s0 ^ s1) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Mixes one int with state; value enters through acc (value XOR state) and, at the fold, as a
     * shift amount.
     */
    public int mixInt(int value) {
        int acc = this.state ^ value;
        int reversed = Integer.reverseBytes(acc);
        int hash = 123366652;
        int s1 = reversed ^ 0x75a6cfc;
        int mixed = acc - Integer.rotateLeft(acc, this.state & 0x1f);
        // Three passes, with remaining = 2, 1, 0, each feed hash into s1 and then rebuild hash
        // from s1.
        for (int remaining = 2; remaining >= 0; remaining--) {
            s1 ^= (hash >> (this.state & 0x1f)) - (s1 << (this.state & 0x1f));
            // hash - (hash - remaining - (s1 - state)) simplifies to remaining + s1 - state, so
            // the old hash is discarded; with remaining 0 and s1 equal to state it becomes 0.
            hash -= hash - remaining - (s1 - this.state);
        }
        // mixed is XORed with itself shifted right by value's low five bits; a shift of 0, as for
        // value 32, gives folded = 0.
        int folded = mixed >>> (value & 0x1f) ^ mixed;
        return folded ^ Integer.rotateLeft((s1 + folded) * 443 ^ s1 - s1, 23) ^ s1;
    }

    /**
     * Groups up to 32 ints, in array order, into buckets 0, 1 and 2. The LinkedHashMap lists
     * buckets in first-use order, each list keeps input order, and each stored value is value ^ s1
     * for that step rather than the original int.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] input) {
        int s0 = this.state;
        int reversed = Integer.reverseBytes(s0);
        int hash = 123367206;
        int s1 = reversed ^ 0x75a6f26;
        int length = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int mixed = s0 - ((s1 + hash) * 947 + (s0 << (this.state & 0x1f)));
            int folded = s1 ^ mixed ^ mixed - this.state;
            s1 = folded - ((Integer.reverse(hash) ^ hash) + (folded ^ hash));
            int scaled = mixed ^ (mixed + value) * 635;
            int combined = hash ^ (s1 ^ hash);
            hash = combined ^ (Integer.reverseBytes(scaled) ^ s1 ^ ((scaled | combined) ^ scaled & 0x3bb));
            s0 = scaled + (hash ^ value);
            // Clearing the sign bit keeps % 3 non-negative: a mix of -7 becomes 2147483641, which
            // leaves remainder 1, whereas -7 % 3 would be -1.
            int bucket = ((Integer.rotateLeft(hash, 26) ^ s0 ^ s1) & 0x7fffffff) % 3;
            // A list is created only on a bucket's first use, so an unused bucket has no key at
            // all and an empty input gives an empty map.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ s1));
        }
        return out;
    }

    /**
     * Derives two positive longs from a, b and a register mix, takes their greatest common
     * divisor, and XORs it with a 32-bit mix. Both operands are at least 1, so the loop starts
     * from a nonzero pair.
     */
    public long gcdMix(int a, int b) {
        int acc = a ^ b ^ this.state;
        int s1 = Integer.reverseBytes(acc) ^ 0x75a6fe0;
        int hash = 123367392 + (Integer.rotateLeft(s1, 0) - ((acc | 0x75a6fe0) ^ acc & 0x278));
        int mixed = s1 + ((hash | a) ^ hash & 0x1e7);
        // round starts at 1, so the body runs once.
        for (int round = 1; round > 0; round--) {
            acc = mixed - hash;
            hash = hash * acc + mixed * mixed;
        }
        // The condition holds when subtracting mixed lowers acc without wrapping, as with mixed 3
        // and acc 10 (7 < 10); the first arm is (hash - acc) ^ (hash >>> (hash & 0x1f)), because -
        // binds before ^.
        int adjusted = mixed + (acc - mixed < acc ? hash - acc ^ hash >>> (hash & 0x1f) : Integer.highestOneBit(mixed) ^ acc ^ acc);
        int scaled = acc + adjusted * a;
        // The low byte of scaled (and of hash on the next line) adds 0..255, and the extra 1 keeps
        // each operand positive even for a or b of 0. Casting to long before Math.abs turns
        // Integer.MIN_VALUE into 2147483648 rather than a negative number.
        long num = Math.abs((long) a) + (scaled & 0xff) + 1L;
        long den = Math.abs((long) b) + (hash & 0xff) + 1L;
        // Euclid's algorithm
        while (den != 0L) {
            // A trace with num 12 and den 18: (12, 18) becomes (18, 12), then (12, 6), then (6,
            // 0), leaving num = 6; when num starts smaller, the first step just swaps the pair.
            long tmp = num;
            num = den;
            den = tmp % den;
        }
        // The int on the right, scaled ^ (rotateLeft(hash, 25) + adjusted), is sign-extended
        // before the XOR; the gcd is below 2^32, so a negative right side sets all upper 32 bits
        // of the result and a non-negative one leaves them as they are in the gcd.
        return num ^ (scaled ^ Integer.rotateLeft(hash, 25) + adjusted);
    }

    /**
     * Produces min(64, max(0, count)) longs from registers seeded by state XOR count; each entry's
     * upper half is rotateLeft(hash, 30) ^ acc ^ s1 and its lower half is hash.
     */
    public List<Long> deriveLongs(int count) {
        int acc = this.state ^ count;
        int bits = Integer.bitCount(acc);
        int hash = 123367350;
        int s1 = bits ^ 0x75a6fb6;
        List<Long> out = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));
        for (int i = 0; i < length; i++) {
            // Parsed as (state | acc) ^ (acc & 0x26d).
            hash += (this.state | acc) ^ acc & 0x26d;
            int mixed = s1 + (Integer.reverseBytes(hash) ^ hash);
            // mixed * mixed wraps modulo 2^32 and can be negative, so this compares a wrapped
            // product with acc, not a true square.
            if (mixed * mixed >= acc) {
                hash += acc + this.state - (this.state + hash);
                Integer.highestOneBit(acc);
            } else {
                acc += (acc >> (hash & 0x1f)) - (mixed - this.state);
            }
            // s1 is replaced, not accumulated; at index 0 it becomes 0, so the next index's mixed
            // starts from s1 = 0.
            s1 = hash * i;
            out.add(Long.valueOf((long) (Integer.rotateLeft(hash, 30) ^ acc ^ s1) << 32 ^ hash & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs, last of them first, into one long, applying a per-element
     * four-way switch on the registers.
     */
    public long hashLongArray(long[] values) {
        int s0 = this.state;
        int reversed = Integer.reverseBytes(s0);
        int hash = 123367176;
        int s1 = reversed ^ 0x75a6f08;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long value = values[length - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            int mixed = hash - (s1 ^ hash);
            s1 ^= (mixed ^ s0) + s0 * s0;
            int scaled = s0 - (s1 + folded) * 879;
            // & 3 keeps the two low bits of lowestOneBit(s1) ^ scaled, so the selector is 0 to 3
            // and one of the four numbered cases runs per element.
            switch ((Integer.lowestOneBit(s1) ^ scaled) & 3) {
                case 0:
                    scaled -= mixed ^ scaled ^ Integer.rotateLeft(mixed, s1 & 0x1f);
                    break;
                case 1:
                    s1 += scaled;
                    break;
                case 2:
                    scaled ^= s1 - mixed;
                    break;
                case 3:
                    // mixed ^ (state ^ mixed) cancels mixed, so this case sets mixed to state.
                    mixed ^= this.state ^ mixed;
                    break;
                default:
                    scaled ^= mixed << (folded & 0x1f) ^ (mixed + s1) * 697;
            }
            s0 = scaled - ((s1 << (s1 & 0x1f)) + (scaled ^ scaled));
            // hash is rebuilt from mixed and s1 for each element; the old hash reaches the next
            // element only through mixed, computed at the top of the loop.
            hash = mixed - Integer.rotateRight(s1, mixed & 0x1f);
        }
        return (long) (Integer.rotateLeft(hash, 23) ^ s0 ^ s1) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Scans up to the first 32 ints and returns the last index whose derived value equals needle,
     * or -1 when none does or the array is null or empty. The test uses a value mixed from
     * input[i] and the running s1, not input[i] itself, and s1 changes per position, so the same
     * int can match at one index and not at another.
     */
    public int indexOfValue(int[] input, int needle) {
        int s1 = Integer.bitCount(this.state ^ needle) ^ 0x75a6e0e;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int idx = -1;
        for (int i = 0; i < length; i++) {
            // Parsed as ((input[i] | s1) ^ (s1 & 0x382)) ^ (123366926 + s1), since & and + bind
            // before ^.
            int mixed = (input[i] | s1) ^ s1 & 0x382 ^ 123366926 + s1;
            // s1 stays fixed in these three rounds, so each round applies the same XOR-and-add to
            // mixed.
            for (int j = 0; j < 3; j++) {
                mixed = (mixed ^ s1) + (this.state + s1) * 401;
            }
            // Parsed as s1 ^ (2 * s1), because + binds before ^.
            int doubled = s1 ^ s1 + s1;
            s1 = doubled ^ Integer.rotateLeft(doubled, mixed & 0x1f);
            if ((mixed ^ Integer.rotateLeft(123366926, 21) ^ s1) == needle) {
                // Later matches overwrite earlier ones, so with matches at 2 and 7 the result is
                // 7; the loop never stops early.
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Produces min(64, max(0, count)) longs, choosing one of four register updates per index from
     * the low two bits of s1 ^ i.
     */
    public List<Long> deriveLongsAlt(int count) {
        int acc = this.state ^ count;
        int reversed = Integer.reverse(acc);
        int hash = 123367207;
        int s1 = reversed ^ 0x75a6f27;
        List<Long> out = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));
        for (int i = 0; i < length; i++) {
            // (s1 ^ i) & 3 ranges over 0..3, and the value 3 falls to the default arm.
            switch ((s1 ^ i) & 3) {
                case 0:
                    hash -= (acc >> (i & 0x1f)) - (this.state ^ acc);
                    break;
                case 1:
                    s1 = Integer.rotateLeft(hash, i & 0x1f);
                    break;
                case 2:
                    // hash * hash wraps, so this sets hash to hash * (hash + 1) in 32-bit
                    // arithmetic.
                    hash += hash * hash;
                    break;
                default:
                    acc += hash - hash;
            }
            int mixed = s1 + (acc - hash);
            hash ^= mixed ^ i;
            // Parsed as mixed ^ (acc - mixed).
            int folded = mixed ^ acc - mixed;
            s1 = folded + folded * folded;
            // Packs (rotateLeft(hash, 14) + s1) ^ acc above hash.
            out.add(Long.valueOf((long) (Integer.rotateLeft(hash, 14) + s1 ^ acc) << 32 ^ hash & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps up to the first 64 chars of input to a string of the same length, reading backwards so
     * output char 0 comes from the last char read. Each output char is a 6-bit value plus 32, so
     * it lies between ' ' (32) and '_' (95); a null input gives the empty string.
     */
    public String scrambleText(String input) {
        int s0 = this.state;
        int bits = Integer.bitCount(s0);
        int hash = 123366823;
        int s1 = bits ^ 0x75a6da7;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(length - 1 - i);
            // Compares s1 with s1 ^ state; with state 0 this always holds.
            if ((s1 ^ this.state) <= s1) {
                s0 = s0 + (Integer.rotateLeft(hash, hash & 0x1f) - (s1 ^ s1)) - (hash ^ hash);
            } else {
                int high = Integer.highestOneBit(this.state) ^ hash;
                hash = (Integer.lowestOneBit(hash) ^ s0) + high;
            }
            int mixed = hash ^ (s0 + s0) * 475 - s1 * s0;
            int folded = s0 ^ (mixed ^ this.state ^ s0 * mixed);
            s0 = folded - ((s1 + mixed) * 417 ^ folded * folded);
            // ch enters only here, so each output char depends on its input char and on every char
            // read before it, meaning the later chars of the input.
            hash = (Integer.highestOneBit(s0) ^ s0) - (mixed ^ this.state ^ ch);
            out.append((char) (((Integer.rotateLeft(hash, 11) + s1 ^ s0) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns one long per element of the first 32 ints, where out[i] is the running total after
     * subtracting the packed mixes of elements 0 through i. out[0] is therefore minus the first
     * packed value, and the long total wraps on overflow.
     */
    public long[] cumulativeHashes(int[] input) {
        int s0 = this.state;
        int reversed = Integer.reverse(s0);
        int hash = 123367178;
        int s1 = reversed ^ 0x75a6f0a;
        int length = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[length];
        long running = 0L;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            // hash - state differs from hash for every nonzero state, even with wraparound, so the
            // first arm runs on every element unless state is 0.
            if (hash - this.state != hash) {
                hash += s1 + s1;
                s1 -= Integer.lowestOneBit(s0) ^ s0;
            } else {
                // Reached only when state is 0.
                s1 ^= (s1 | s1) ^ s1 & 0x3cb ^ ((hash | value) ^ hash & 0x2ca);
            }
            int mixed = hash - (hash ^ this.state ^ s0 + s1);
            hash = mixed + mixed * this.state;
            // Parsed as ((s0 + value) * 151) & 3; for example, s0 + value = 1 gives 151 & 3 = 3,
            // the default arm.
            switch ((s0 + value) * 151 & 3) {
                case 0:
                    s1 += (s1 >>> (value & 0x1f)) - (s1 >>> (s0 & 0x1f));
                    break;
                case 1:
                    s1 ^= (hash | hash) ^ hash & 0x206;
                    break;
                case 2:
                    hash ^= Integer.rotateLeft(s0, this.state & 0x1f) ^ (Integer.bitCount(s0) ^ hash);
                    break;
                default:
                    s1 += hash - s1 ^ Integer.rotateLeft(s0, hash & 0x1f);
            }
            s0 ^= Integer.rotateLeft(s0, this.state & 0x1f) ^ hash >>> (hash & 0x1f);
            // Subtracts the packed pair of (rotateLeft(hash, 28) + s1) ^ s0 and hash from the
            // running total before storing it.
            running -= (long) (Integer.rotateLeft(hash, 28) + s1 ^ s0) << 32 ^ hash & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Like cumulativeHashes, returns a running total per element of up to 32 ints by subtracting
     * one packed mix per element, but with different register updates.
     */
    public long[] accumulateHashes(int[] input) {
        int s0 = this.state;
        int reversed = Integer.reverse(s0);
        int hash = 123367461;
        int s1 = reversed ^ 0x75a7025;
        int length = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[length];
        long running = 0L;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            // Each of the four rounds compares s0 + j with hash; j grows by one per round, so the
            // threshold shifts even when s0 and hash stay the same.
            for (int j = 0; j < 4; j++) {
                if (s0 + j > hash) {
                    s0 ^= hash + s0;
                } else {
                    hash -= Integer.rotateRight(s0, this.state & 0x1f);
                }
            }
            // Parsed as (s1 >> (value & 0x1f)) & 3, giving 0..3; value picks the arm only through
            // its low five bits, so 1 and 33 choose alike.
            switch (s1 >> (value & 0x1f) & 3) {
                case 0:
                    s0 = s0 - hash ^ Integer.rotateRight(hash, s1 & 0x1f);
                    break;
                case 1:
                    s0 = hash ^ s1;
                    break;
                case 2:
                    hash ^= (s0 >> (s1 & 0x1f)) + value * s0;
                    break;
                case 3:
                    s0 += s1 >> (hash & 0x1f) ^ Integer.rotateRight(s1, this.state & 0x1f);
                    break;
                default:
                    hash = hash ^ s1 ^ Integer.rotateLeft(hash, hash & 0x1f);
            }
            int mixed = s0 + (Integer.bitCount(s0) ^ s1);
            int combined = hash + (mixed + hash);
            s0 = mixed - (s1 >> (combined & 0x1f));
            s1 -= Integer.rotateLeft(s1, s1 & 0x1f);
            hash = s0 - combined ^ s0 << (this.state & 0x1f);
            // Packs (rotateLeft(hash, 4) + s1) ^ s0 above hash and subtracts it from the running
            // total.
            running -= (long) (Integer.rotateLeft(hash, 4) + s1 ^ s0) << 32 ^ hash & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|s1| + 1), where k is a 7-bit register value,
     * so the numerator is 1..128 and the denominator is at least 1. The factor is positive and
     * finite, so each output keeps its input's sign, zero stays zero, NaN stays NaN and infinities
     * stay infinite.
     */
    public double[] scaleDoubles(double[] input) {
        int s0 = this.state;
        int bits = Integer.bitCount(s0);
        int hash = 123366991;
        int s1 = bits ^ 0x75a6e4f;
        int length = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            // Only the low 32 bits of the IEEE bit pattern steer the mix; 1.0, 2.0 and 0.5 all
            // have zero there, so they drive the registers the same way and differ only in the
            // value being scaled.
            int lowBits = (int) Double.doubleToLongBits(input[i]);
            int mixed = s0 ^ (s0 ^ hash) - (hash + s1) * 107;
            int shift = lowBits & 0x1f;
            s1 ^= (hash << shift) - (s1 - s1);
            int delta = mixed - hash;
            // The first arm runs unless highestOneBit(state) ^ delta is exactly 4.
            if ((Integer.highestOneBit(this.state) ^ delta) != 4) {
                delta -= delta * lowBits + delta * s1;
                s1 -= (delta + lowBits) * 137;
            } else {
                mixed -= (delta + lowBits) * 469;
            }
            s0 = mixed + (((lowBits | delta) ^ delta & 0x24d) + (s1 + mixed) * 385);
            int reversed = Integer.reverseBytes(this.state) ^ s1;
            int sum = s1 + s0;
            hash = delta - (reversed ^ sum);
            // sum & 3 is 0..3, so one of the four numbered cases runs.
            switch (sum & 3) {
                case 0:
                    s1 += ((hash | s1) ^ hash & 0x5b) - (hash ^ s0);
                    break;
                case 1:
                    s1 -= Integer.reverseBytes(s1) ^ hash;
                    break;
                case 2:
                    hash -= s0 >> shift;
                    break;
                case 3:
                    hash ^= (this.state | s0) ^ s0 & 0x21a;
                    break;
                default:
                    s0 = s0 ^ s1 ^ s1 * hash;
            }
            // The multiplication happens before the division, so an input near Double.MAX_VALUE
            // can overflow to infinity even when the factor is below 1; Math.abs of s1 as a double
            // gives 2147483648 for Integer.MIN_VALUE.
            out[i] = input[i] * (((Integer.rotateLeft(hash, 25) + s1 ^ s0) & 0x7f) + 1.0) / (Math.abs((double) s1) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs, last of them first, into one long, after first folding each
     * value to 32 bits by XORing its halves.
     */
    public long foldLongs(long[] values) {
        int s0 = this.state;
        int bits = Integer.bitCount(s0);
        int hash = 123367464;
        int s1 = bits ^ 0x75a7028;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long value = values[length - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            int mixed = hash ^ (hash + s0) * 881;
            switch (((s0 | s0) ^ s0 & 0x96) & 3) {
                case 0:
                    s0 = s0 * this.state ^ Integer.rotateLeft(s1, folded & 0x1f);
                    break;
                case 1:
                    s1 += this.state + s1 - (mixed + mixed);
                    break;
                default:
                    s0 += Integer.reverseBytes(s1) ^ mixed;
            }
            s1 -= Integer.rotateLeft(s0, this.state & 0x1f) + ((s0 | s1) ^ s0 & 0xc6);
            int high = mixed ^ Integer.highestOneBit(s0);
            // high is shifted left by its own low five bits; for example, high = 32 gives a shift
            // of 0, so hash = 64.
            hash = high + (high << (high & 0x1f));
            // hash and s0 stay fixed in these three rounds, so only s1 carries from round to
            // round.
            for (int round = 3; round > 0; round--) {
                int sum = s1 + (s1 + hash - (Integer.lowestOneBit(hash) ^ s1));
                s1 = sum + Integer.rotateLeft(s0, sum & 0x1f);
            }
            s0 -= Integer.bitCount(s1) ^ s1;
        }
        // Packs (rotateLeft(hash, 4) + s1) ^ s0 above hash.
        return (long) (Integer.rotateLeft(hash, 4) + s1 ^ s0) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Like cumulativeHashes, but adds each packed mix to the running total instead of subtracting
     * it, so out[0] equals the first packed value.
     */
    public long[] accumulateRunningHash(int[] input) {
        int s0 = this.state;
        int reversed = Integer.reverse(s0);
        int hash = 123367486;
        int s1 = reversed ^ 0x75a703e;
        int length = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[length];
        long running = 0L;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            // (state | s0) ^ (s0 & 0x3c7) is compared with 18; the first arm shifts s0 left by the
            // value's low five bits and adds s0 * hash.
            if (((this.state | s0) ^ s0 & 0x3c7) != 18) {
                s0 += (s0 << (value & 0x1f)) + s0 * hash;
            } else {
                s1 = hash - s1 + (s0 ^ 1);
            }
            hash += (s1 + s0) * 145 - (hash - hash);
            int mixed = s1 + (hash - s0);
            // mixed - mixed * mixed is mixed * (1 - mixed) in wrapped arithmetic, so a mixed of 0
            // or 1 sets s1 to 0.
            s1 = mixed - mixed * mixed;
            // Packs (rotateLeft(hash, 21) + s1) ^ s0 above hash and adds it to the running total.
            running += (long) (Integer.rotateLeft(hash, 21) + s1 ^ s0) << 32 ^ hash & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Splits up to the first 64 chars of input into chunks, reading backwards and appending in
     * that order, so joining the chunks gives the reversed prefix: "abc" always joins to "cba". A
     * chunk closes when bit 0 of a register mix is 0, and any remainder forms a last chunk, so no
     * chunk is empty and a null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int s0 = this.state;
        int reversed = Integer.reverseBytes(s0);
        int hash = 123366583;
        int s1 = reversed ^ 0x75a6cb7;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(length - 1 - i);
            int mixed = s0 + (((s1 | s0) ^ s1 & 0x324) + (s1 ^ s0)) ^ s1 - this.state ^ (hash + ch) * 151;
            for (int round = 2; round > 0; round--) {
                // round is 2 and then 1, so the comparison uses hash * 2 in the first round and
                // hash in the second.
                if (hash * round >= mixed) {
                    hash = (mixed + mixed) * 365 - Integer.rotateRight(s1, this.state & 0x1f);
                } else {
                    hash = mixed << (this.state & 0x1f);
                }
            }
            s0 = Integer.rotateLeft(s1, s1 & 0x1f) - (s1 >>> (mixed & 0x1f));
            // append returns the same builder, so current keeps pointing at it.
            current = current.append(ch);
            // Tests bit 0 of (rotateLeft(hash, 6) - s1) ^ s0; when it is 0, the char just appended
            // ends the chunk.
            if (((Integer.rotateLeft(hash, 6) - s1 ^ s0) & 1) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the trailing chars that no boundary closed.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Folds up to the first 32 longs, last first, into one long, choosing a register update per
     * element from the low two bits of s0 + state.
     */
    public long mixLongs(long[] values) {
        int s0 = this.state;
        int bits = Integer.bitCount(s0);
        int hash = 123367206;
        int s1 = bits ^ 0x75a6f26;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long value = values[length - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            // Parsed as (s0 + state) & 3.
            switch (s0 + this.state & 3) {
                case 0:
                    s1 -= (this.state + hash) * 407 ^ hash * s0;
                    break;
                case 1:
                    s0 += (hash ^ s0) + (this.state + hash);
                    break;
                case 2:
                    s1 -= s0 ^ hash;
                    break;
                case 3:
                    s0 = s1 * folded;
                    break;
                default:
                    hash -= (hash + s1) * 355 ^ ((s1 | s1) ^ s1 & 0xfb);
            }
            s1 += (hash ^ folded) - (hash ^ s0);
            s0 = hash - s0;
            int mixed = hash - (Integer.rotateRight(s0, folded & 0x1f) + (this.state + s0) * 303);
            hash = mixed ^ (mixed >> (mixed & 0x1f) ^ s1 + s0);
        }
        // Packs rotateLeft(hash, 19) ^ s0 ^ s1 above hash.
        return (long) (Integer.rotateLeft(hash, 19) ^ s0 ^ s1) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, count)) longs whose index term counts down, so a list of 5 mixes in
     * 4, 3, 2, 1, 0 at positions 0 through 4.
     */
    public List<Long> deriveLongsFromCount(int count) {
        int reversed = Integer.reverse(this.state ^ count);
        int hash = 123367151;
        int s1 = reversed ^ 0x75a6eef;
        List<Long> out = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));
        for (int i = 0; i < length; i++) {
            Integer.highestOneBit(this.state);
            // Parsed as (length - 1 - i) + hash + state * s1.
            int mixed = length - 1 - i + hash + this.state * s1;
            for (int j = 0; j < 3; j++) {
                mixed ^= Integer.highestOneBit(hash) ^ s1;
            }
            int rotated = mixed - Integer.rotateLeft(mixed, hash & 0x1f);
            s1 = Integer.lowestOneBit(s1) ^ hash;
            hash += rotated >> (this.state & 0x1f);
            // Parsed as ((rotated ^ (rotateLeft(hash, 30) + s1)) << 32) ^ (hash & 0xffffffffL).
            out.add(Long.valueOf((long) (rotated ^ Integer.rotateLeft(hash, 30) + s1) << 32 ^ hash & 0xffffffffL));
        }
        return out;
    }

    /**
     * Distributes up to 32 ints into buckets 0 to 14, reading from the last back to the first, so
     * each bucket's list holds transformed values in reverse input order. Each stored value is
     * value ^ s1 for that step.
     */
    public Map<Integer, List<Integer>> bucketByHash15(int[] input) {
        int s0 = this.state;
        int reversed = Integer.reverseBytes(s0);
        int hash = 123367425;
        int s1 = reversed ^ 0x75a7001;
        int length = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int value = input[length - 1 - i];
            int mixed = s1 + ((s1 + hash) * 143 + ((hash | s1) ^ hash & 0x52));
            int combined = mixed + (((this.state | mixed) ^ mixed & 0x9f) - ((hash | s0) ^ hash & 0x182));
            for (int round = 1; round > 0; round--) {
                hash += hash * this.state - (this.state + hash) * 359;
                s0 ^= hash - hash;
            }
            // For s0 = 0 this holds, and for s0 = 1 it fails unless hash is Integer.MAX_VALUE,
            // where the sum wraps.
            if (s0 + hash <= hash) {
                combined = combined + (((combined | s0) ^ combined & 0x26) + (hash + value))
                        + (Integer.rotateLeft(hash, this.state & 0x1f) - (Integer.reverse(hash) ^ s0));
            } else {
                hash ^= this.state * combined;
            }
            s1 = combined + ((s0 >> (hash & 0x1f)) + ((combined | hash) ^ combined & 0xef));
            // Clearing the sign bit before % 15 keeps the bucket in 0..14.
            int bucket = ((Integer.rotateLeft(hash, 3) ^ s0 ^ s1) & 0x7fffffff) % 15;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ s1));
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints, in order, to one output int; the registers carry over, so out[i]
     * depends on earlier inputs as well as on input[i].
     */
    public int[] transformInts(int[] input) {
        int s0 = this.state;
        int reversed = Integer.reverseBytes(s0);
        int hash = 123367448;
        int s1 = reversed ^ 0x75a7018;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int mixed = s1 + ((s0 | s1) ^ s0 & 0x240);
            s0 ^= hash ^ hash;
            for (int round = 2; round > 0; round--) {
                // Compares hash + hash with mixed; the else arm lowers mixed, which can change the
                // test for the second round.
                if (hash + hash != mixed) {
                    s0 ^= ((this.state | mixed) ^ mixed & 0x1ee) + (s0 ^ hash);
                } else {
                    mixed -= hash + s0;
                }
            }
            // The input enters only here, and every bit set in hash comes out independent of
            // value: it is 1 outside the 0x2dc mask and 0 inside it.
            s1 = mixed ^ ((value | hash) ^ hash & 0x2dc);
            hash += s0 + s0;
            for (int j = 0; j < 3; j++) {
                // hash += hash << k multiplies hash by 1 + 2^k modulo 2^32, with k = state & 0x1f,
                // so three rounds multiply by (1 + 2^k)^3; k = 0 multiplies by 8.
                hash += hash << (this.state & 0x1f);
            }
            // Parsed as (rotateLeft(hash, 11) + s1) ^ s0.
            out[i] = Integer.rotateLeft(hash, 11) + s1 ^ s0;
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints, in order, to one output int; a fresh three-entry array of
     * derived values drives a final s1 adjustment per element.
     */
    public int[] expandInts(int[] input) {
        int s0 = this.state;
        int reversed = Integer.reverse(s0);
        int hash = 123366702;
        int s1 = reversed ^ 0x75a6d2e;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            // Parsed as s0 ^ ((input[i] ^ s1) + (hash + s1) * 27).
            int mixed = s0 ^ (input[i] ^ s1) + (hash + s1) * 27;
            s0 = (mixed + hash) * 73 + (mixed >> (hash & 0x1f));
            // Three passes with remaining = 2, 1, 0; the first arm sets hash outright, and the
            // second subtracts a rotation of s0 by remaining.
            for (int remaining = 2; remaining >= 0; remaining--) {
                if (Integer.rotateLeft(s1, this.state & 0x1f) >= s0) {
                    hash = (this.state + s1) * 665;
                } else {
                    hash -= Integer.rotateLeft(s0, remaining & 0x1f) + ((hash | s0) ^ hash & 0x24);
                }
            }
            int[] derived = new int[3];
            int first = s1 - (s1 * s0 - (hash + s1));
            int second = first - ((hash + hash) * 467 + (hash + first));
            s1 = second - ((second + hash) * 735 - (Integer.lowestOneBit(hash) ^ s0));
            derived[0] = hash - s1;
            derived[1] = hash - this.state;
            derived[2] = this.state * s1;
            // Each derived entry acts only through its low five bits, as the unsigned shift
            // applied to hash.
            for (int j = 0; j < 3; j++) {
                s1 -= (hash >>> (derived[j] & 0x1f)) + (Integer.bitCount(s1) ^ hash);
            }
            out[i] = Integer.rotateLeft(hash, 27) ^ s0 ^ s1;
        }
        return out;
    }

    /**
     * Hashes up to the first 64 chars of input in forward order, with acc seeded by salt XOR
     * state; a null input hashes as empty.
     */
    public int hashStringSeeded(String input, int salt) {
        int acc = salt ^ this.state;
        int reversed = Integer.reverseBytes(acc);
        int hash = 123367292;
        int s1 = reversed ^ 0x75a6f7c;
        String value = input == null ? "" : input;
        int length = Math.min(value.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = value.charAt(i);
            int scaled = (hash + ch) * 627;
            int mixed = hash & 0x3a9 ^ (this.state | hash) ^ (Integer.reverseBytes(s1) ^ s1);
            int folded = s1 ^ (this.state * s1 ^ ((scaled | scaled) ^ scaled & 0x56));
            // The first arm runs only when mixed rotated by the char's low five bits is exactly
            // 27.
            if (Integer.rotateLeft(mixed, ch & 0x1f) == 27) {
                acc = (Integer.lowestOneBit(folded) ^ scaled) - scaled * mixed;
                folded -= (this.state + acc) * 739;
            } else {
                acc = scaled + (mixed + mixed) * 415;
            }
            s1 = Integer.rotateLeft(acc, acc & 0x1f) ^ folded << (this.state & 0x1f);
            // The do-while body runs three times, for round 3, 2 and 1, before --round reaches 0.
            int round = 3;
            int diff;
            do {
                s1 = Integer.highestOneBit(s1) ^ acc;
                diff = acc - s1;
            } while (--round > 0);
            // diff + (acc - diff) is acc, so hash ends each char equal to that char's acc.
            hash = diff + (acc - diff);
        }
        return Integer.rotateLeft(hash, 5) ^ acc ^ s1;
    }

    /**
     * Buckets up to 32 ints into keys 0 to 7, using a TreeMap so keys come back in ascending order
     * instead of first-use order. Each list keeps input order and stores value ^ s1 for that step.
     */
    public Map<Integer, List<Integer>> bucketIntsTree(int[] input) {
        int bits = Integer.bitCount(this.state);
        int hash = 123367153;
        int s1 = bits ^ 0x75a6ef1;
        int length = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int value = input[i];
            // Parsed as (hash + value) ^ (hash * s1).
            int mixed = hash + value ^ hash * s1;
            int delta = mixed - (s1 - mixed);
            // Compares a wrapped product: a delta of 1 always passes, and a delta of 0 passes only
            // when s1 <= 0.
            if (delta * s1 >= s1) {
                s1 ^= ((delta | this.state) ^ delta & 0x285) + Integer.rotateRight(s1, this.state & 0x1f);
                hash ^= Integer.highestOneBit(s1) ^ hash ^ s1 << (this.state & 0x1f);
            } else {
                delta = ((s1 | hash) ^ s1 & 0x1d2) + Integer.rotateLeft(hash, s1 & 0x1f);
            }
            s1 += (delta + s1) * 23;
            if (Integer.rotateRight(s1, hash & 0x1f) >= 3) {
                delta ^= Integer.rotateRight(hash, s1 & 0x1f);
            } else {
                hash -= (hash + hash) * 937;
            }
            int masked = hash & 0x3a ^ (this.state | hash);
            hash = masked + ((masked ^ delta) - delta * delta);
            // Parsed as delta ^ (rotateLeft(hash, 3) - s1); with the sign bit cleared, % 8 is just
            // the low three bits.
            int bucket = ((delta ^ Integer.rotateLeft(hash, 3) - s1) & 0x7fffffff) % 8;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ s1));
        }
        return out;
    }

    /**
     * Combines a, b and state into one int; a and b enter through acc, and a enters again directly
     * through mixed.
     */
    public int combineInts(int a, int b) {
        int acc = b ^ a ^ this.state;
        int s1 = Integer.bitCount(acc) ^ 0x75a6da6;
        // hash starts as the constant minus its rotation by state's low five bits, so a state
        // whose low five bits are 0 makes hash 0.
        int hash = 123366822 - Integer.rotateLeft(123366822, this.state & 0x1f);
        int mixed = (acc ^ acc + hash) - (s1 - a);
        for (int round = 4; round > 0; round--) {
            // In the else arm the term bitCount(round) gives 1, 2, 1, 1 for rounds 4, 3, 2, 1.
            if (Integer.rotateLeft(mixed, s1 & 0x1f) < 17) {
                hash -= s1 - s1 - (s1 ^ s1);
            } else {
                mixed += (hash + hash) * 915 - (Integer.bitCount(round) ^ hash);
            }
        }
        return Integer.rotateLeft(hash, 7) + s1 ^ mixed;
    }

    /**
     * Like gcdMix, derives two positive longs from a, b and a mix, takes their greatest common
     * divisor, and XORs in a sign-extended int.
     */
    public long combineIntsLong(int a, int b) {
        int acc = a ^ b ^ this.state;
        int s1 = Integer.reverse(acc) ^ 0x75a6cb4;
        int hash = 123366580 - (s1 + this.state) * 651;
        int mixed = s1 ^ hash + a + (s1 ^ acc);
        int shifted = hash - ((this.state | acc) ^ acc & 0x359 ^ acc * mixed);
        int rotated = acc ^ Integer.rotateLeft(acc, mixed & 0x1f) + (Integer.reverse(shifted) ^ mixed);
        switch ((shifted ^ mixed) & 3) {
            case 0:
                rotated -= (this.state ^ mixed) + (rotated ^ a);
                break;
            case 1:
                mixed += rotated ^ a ^ (mixed ^ mixed);
                break;
            case 2: {
                // both ^ both is 0, so this case zeroes rotated and the numerator becomes |a| + 1.
                int both = rotated ^ shifted;
                rotated = both ^ both;
                break;
            }
            default:
                shifted ^= (rotated | rotated) ^ rotated & 0x28f;
        }
        // The extra 1 keeps both operands positive, and casting before Math.abs keeps
        // Integer.MIN_VALUE from staying negative.
        long num = Math.abs((long) a) + (rotated & 0xff) + 1L;
        long den = Math.abs((long) b) + (shifted & 0xff) + 1L;
        // Euclid's algorithm
        while (den != 0L) {
            // With num 9 and den 4, the pairs go (4, 1) and then (1, 0), giving 1.
            long tmp = num;
            num = den;
            den = tmp % den;
        }
        // Parsed as num ^ (rotated ^ (rotateLeft(shifted, 19) + mixed)), with the int
        // sign-extended to long.
        return num ^ (rotated ^ Integer.rotateLeft(shifted, 19) + mixed);
    }

    /**
     * Derives one int per input element, up to 32, and then sorts the derived ints, not the
     * inputs, ascending or descending in place with insertion sort.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int s0 = this.state;
        int reversed = Integer.reverse(s0);
        int hash = 123367106;
        int s1 = reversed ^ 0x75a6ec2;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            s1 += Integer.rotateRight(s0, value & 0x1f);
            for (int j = 0; j < 3; j++) {
                Integer.bitCount(s0);
                s1 = s0 ^ s0;
            }
            int shift = s1 & 0x1f;
            int mixed = hash + (Integer.rotateLeft(hash, shift) ^ hash - s1);
            hash = mixed ^ this.state + mixed;
            s0 = s0 - value ^ Integer.rotateLeft(hash, shift);
            // Parsed as (rotateLeft(hash, 20) + s1) ^ s0.
            out[i] = Integer.rotateLeft(hash, 20) + s1 ^ s0;
        }
        // insertion sort
        for (int i = 1; i < length; i++) {
            // Entries are shifted right one slot until key's place is found; an ascending trace
            // for [3, 1, 2]: key 1 moves 3 right to give [1, 3, 2], then key 2 moves 3 right to
            // give [1, 2, 3].
            int key = out[i];
            int j;
            // The comparisons are strict, so the scan stops at an equal value; descending flips
            // the test to out[j] < key.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts up to 32 items under trimmed-text-plus-hex-suffix keys like countTokens; here each
     * item's full hashCode enters hash, s0 and s1, and a null item counts as 0.
     */
    public Map<String, Integer> countMixedStrings(String[] items) {
        int s0 = this.state;
        int bits = Integer.bitCount(s0);
        int hash = 123367069;
        int s1 = bits ^ 0x75a6e9d;
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String item = items[i];
            int itemHash = item == null ? 0 : item.hashCode();
            int mixed = s0 ^ (Integer.reverse(this.state) ^ s1);
            // hash is doubled and then increased by the item hash plus a term from mixed.
            hash += hash + itemHash + (Integer.highestOneBit(hash) ^ mixed);
            int shifted = s1 >> (mixed & 0x1f);
            int sum = mixed + (shifted + shifted);
            int scaled = shifted ^ (sum + this.state) * 761;
            if ((hash ^ scaled) < sum) {
                s0 = (scaled >>> (sum & 0x1f)) + (hash - itemHash);
                scaled -= Integer.rotateRight(s0, itemHash & 0x1f);
            } else {
                s0 = sum - (Integer.rotateRight(scaled, this.state & 0x1f) ^ hash + itemHash);
            }
            s1 = scaled - (itemHash ^ hash ^ (Integer.reverse(s0) ^ hash));
            // The suffix is ((rotateLeft(hash, 9) - s1) ^ s0) & 0x1f in lowercase hex.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 9) - s1 ^ s0) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Splits up to the first 64 chars of input, in forward order, into tokens, ending a token
     * after a char when bit 1 of a register mix is 0. Any remainder forms a last token, so joining
     * the tokens gives back exactly that prefix, and a null or empty input returns an empty array.
     */
    public String[] splitTokens(String input) {
        int s0 = this.state;
        int reversed = Integer.reverseBytes(s0);
        int hash = 123366911;
        int s1 = reversed ^ 0x75a6dff;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);
            int mixed = s0 - (Integer.lowestOneBit(this.state) ^ s1);
            // Parsed as (s1 * hash) & 3; the values 2 and 3 both take default.
            switch (s1 * hash & 3) {
                case 0:
                    s1 = (s1 | mixed) ^ mixed & 0x2d8 ^ mixed + mixed;
                    break;
                case 1:
                    hash = Integer.rotateLeft(s1, hash & 0x1f) - (Integer.lowestOneBit(s1) ^ s1);
                    break;
                default:
                    mixed = this.state + s1 + (Integer.reverse(hash) ^ s1);
            }
            int folded = mixed - (Integer.rotateRight(s1, s1 & 0x1f) - (Integer.reverse(this.state) ^ s1));
            int combined = hash + (folded * this.state ^ s1 + this.state);
            s0 = folded ^ combined + s1;
            hash = combined - (this.state ^ s1);
            current = current.append(ch);
            // Tests bit 1 (mask 2) of (rotateLeft(hash, 19) + s1) ^ s0.
            if (((Integer.rotateLeft(hash, 19) + s1 ^ s0) & 2) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Like indexOfValue, returns the last index among up to 32 whose derived value equals needle,
     * or -1; needle also seeds acc, so the same array can match at different positions for
     * different needles.
     */
    public int findIndex(int[] input, int needle) {
        int acc = this.state ^ needle;
        int bits = Integer.bitCount(acc);
        int hash = 123367136;
        int s1 = bits ^ 0x75a6ee0;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int idx = -1;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int mixed = hash * hash + (acc << (hash & 0x1f));
            // This is exact equality between a wrapped square-plus-shift and reverse(state) ^ s1;
            // the else arm rewrites s1 instead.
            if ((Integer.reverse(this.state) ^ s1) == mixed) {
                mixed -= mixed ^ value ^ Integer.rotateLeft(mixed, this.state & 0x1f);
                hash = (mixed | value) ^ mixed & 0xf ^ hash;
            } else {
                s1 = (this.state + hash) * 799 + (mixed << (s1 & 0x1f)) ^ s1;
            }
            Integer.reverseBytes(mixed);
            // The two entries come from hash and s1, and the loop folds each one in through its
            // bit reversal and as a shift amount.
            int[] derived = new int[2];
            int folded = hash ^ s1;
            derived[0] = folded * hash;
            derived[1] = (s1 + hash) * 23;
            for (int j = 0; j < 2; j++) {
                int part = derived[j];
                folded ^= Integer.reverse(part) ^ s1 ^ s1 >>> (part & 0x1f);
            }
            acc = folded ^ s1 * folded;
            // Later matches overwrite earlier ones, so the last match is reported.
            if ((Integer.rotateLeft(hash, 16) - s1 ^ acc) == needle) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Hashes a matrix in row-major order, reading at most 16 rows and 16 cells per row, into one
     * long. Null rows are skipped without touching the registers, rows may differ in length, and a
     * null or empty matrix returns the packing of the starting registers.
     */
    public long hashMatrix(int[][] matrix) {
        int s0 = this.state;
        int bits = Integer.bitCount(s0);
        int hash = 123367489;
        int s1 = bits ^ 0x75a7041;
        int length = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < length; i++) {
            if (matrix[i] == null) continue;
            int rowLen = Math.min(matrix[i].length, 16);
            for (int j = 0; j < rowLen; j++) {
                int cell = matrix[i][j];
                hash = hash * s0 - s1 * cell;
                int counted = s1 ^ Integer.bitCount(hash);
                s1 = (counted ^ Integer.rotateLeft(counted, counted & 0x1f) + (counted + counted) * 307) + (hash * s0 + (this.state + hash) * 765)
                        + ((hash | s0) ^ hash & 0x100);
                for (int round = 3; round > 0; round--) {
                    // s0 is never reassigned in this method, so it equals state throughout and
                    // this test is s1 == 2 * state in wrapped arithmetic.
                    if (s0 + this.state == s1) {
                        s1 = (this.state + s1) * 323 - Integer.rotateRight(s1, cell & 0x1f);
                    } else {
                        // s1 is unchanged in this arm, so when all three rounds take it they add
                        // (s1 + s0) * 101 to hash three times.
                        hash += (s1 + s0) * 101 - (s1 ^ s1);
                    }
                }
            }
        }
        // Packs (rotateLeft(hash, 30) - s1) ^ s0 above hash.
        return (long) (Integer.rotateLeft(hash, 30) - s1 ^ s0) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Encodes up to the first 64 chars of input, last of them first, into one char each, between
     * 32 and 95; a null input gives the empty string.
     */
    public String encodeText(String input) {
        int s0 = this.state;
        int reversed = Integer.reverse(s0);
        int s1 = reversed ^ 0x75a6d8b;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int[] derived = new int[4];
            char ch = input.charAt(length - 1 - i);
            int mixed = s0 + (s0 + ch) * 425;
            derived[0] = mixed - this.state;
            derived[1] = 123366795 >>> (ch & 0x1f);
            derived[2] = (this.state + 123366795) * 423;
            derived[3] = 0x75a6d8b ^ mixed;
            for (int j = 0; j < 4; j++) {
                // s1 keeps its starting value for the whole method, so only mixed and the derived
                // entries vary between rounds and chars.
                mixed ^= (Integer.lowestOneBit(s1) ^ s1) - ((derived[j] | 0x75a6d8b) ^ 0x108);
            }
            int folded = mixed ^ reversed;
            int delta = (ch ^ folded) - (folded ^ 0x75a6d8b);
            // delta ^ delta is 0, so s0 becomes delta and carries it to the next char.
            s0 = delta - (delta ^ delta);
            // With s1 fixed, the output char varies only through s0, taking its low six bits plus
            // 32.
            out.append((char) (((Integer.rotateLeft(123366795, 27) - s1 ^ s0) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Derives one int per input element, up to 32, and then sorts the derived ints ascending or
     * descending with selection sort.
     */
    public int[] selectionSortInts(int[] input, boolean descending) {
        int s0 = this.state;
        int bits = Integer.bitCount(s0);
        int hash = 123367295;
        int s1 = bits ^ 0x75a6f7f;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int shift = s0 & 0x1f;
            int mixed;
            if (Integer.rotateRight(hash, shift) < s1) {
                mixed = s1 - s0;
                s1 -= (value + s1) * 877 - (mixed >>> shift);
            } else {
                mixed = hash ^ (value + s1) * 369;
            }
            for (int round = 3; round > 0; round--) {
                if (Integer.rotateLeft(s1, s0 & 0x1f) >= s0) {
                    s1 += s0 * s0 - (mixed + s0) * 29;
                } else {
                    s0 -= s0 + s1;
                }
            }
            hash = mixed ^ (s1 ^ s1) + (s1 ^ this.state) ^ (s1 + s0) * 601;
            s0 += (Integer.reverseBytes(this.state) ^ hash) - (hash >> (s0 & 0x1f));
            out[i] = Integer.rotateLeft(hash, 17) ^ s0 ^ s1;
        }
        // Each pass finds the smallest (or, when descending, the largest) remaining entry and
        // swaps it into slot i; ascending on [2, 3, 1], pass 0 gives [1, 3, 2], pass 1 gives [1,
        // 2, 3], and pass 2 swaps slot 2 with itself.
        for (int i = 0; i < length; i++) {
            int best = i;
            for (int j = i + 1; j < length; j++) {
                // The strict comparison keeps the first of several equal extremes as best.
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

    /**
     * Fills an output array as long as the first 32 inputs, one int per position, from registers
     * that carry over from position to position.
     */
    public int[] mixInts(int[] input) {
        int s0 = this.state;
        int bits = Integer.bitCount(s0);
        int hash = 123367083;
        int s1 = bits ^ 0x75a6eab;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int mixed = hash ^ s1 + hash;
            int delta = s0 - (this.state + s0 ^ s1 - mixed);
            int folded = delta ^ (delta ^ mixed);
            s0 = folded ^ ((folded | mixed) ^ folded & 0x1f1);
            for (int j = 0; j < 2; j++) {
                s0 -= s1 - s1 - (s0 >> (s0 & 0x1f));
            }
            // Parsed as (mixed >> (s1 & 0x1f)) ^ (state * mixed).
            hash = mixed >> (s1 & 0x1f) ^ this.state * mixed;
            out[i] = Integer.rotateLeft(hash, 5) ^ s0 ^ s1;
        }
        return out;
    }

    /**
     * Passes value through a newly created Mixer's mixValue, then mixes that result with state
     * into one int.
     */
    public int mixWithMixer(int value) {
        int[] derived = new int[2];
        Mixer mixer = new Mixer();
        int seed = mixer.mixValue(value);
        int acc = this.state ^ seed;
        int bits = Integer.bitCount(acc);
        int hash = 123366852;
        derived[0] = acc - (bits ^ 0x75a6dc4);
        derived[1] = (0x75a6dc4 | seed) ^ 0x44;
        for (int i = 0; i < 2; i++) {
            int part = derived[i];
        }
        // high and shift come only from constants, so the same switch arm is taken on every call.
        int high = Integer.highestOneBit(123366852) ^ 0x75a6dc4;
        int shift = high & 0x1f;
        switch (high >>> shift & 3) {
            case 0: {
                int reversed = Integer.reverseBytes(acc) ^ high;
                acc = (acc ^ Integer.bitCount(acc)) + reversed;
                break;
            }
            case 1:
                hash = high << shift;
                break;
            default:
                acc ^= acc ^ acc;
        }
        int mixed = hash - (acc + high + high * seed);
        // Parsed as rotateLeft((acc - seed - (high + mixed) * 963) ^ mixed, 20) ^ acc ^ high.
        return Integer.rotateLeft(acc - seed - (high + mixed) * 963 ^ mixed, 20) ^ acc ^ high;
    }

    /**
     * Hashes a matrix row-major, at most 16 by 16 and skipping null rows, into one long, with each
     * cell's low five bits setting a left shift.
     */
    public long hashMatrixLong(int[][] matrix) {
        int s0 = this.state;
        int bits = Integer.bitCount(s0);
        int hash = 123367323;
        int s1 = bits ^ 0x75a6f9b;
        int length = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < length; i++) {
            if (matrix[i] == null) continue;
            int rowLen = Math.min(matrix[i].length, 16);
            for (int j = 0; j < rowLen; j++) {
                int cell = matrix[i][j];
                int shifted = s0 ^ s0 >>> (s1 & 0x1f);
                int moved = shifted << (cell & 0x1f);
                // s1 += moved - s1 sets s1 to moved in each round.
                for (int round = 2; round > 0; round--) {
                    s1 += moved - s1;
                    moved ^= shifted - shifted;
                }
                s0 = shifted + (moved - this.state);
                hash = this.state * s0 - Integer.rotateRight(moved, moved & 0x1f);
                // The 0x123 bits of s0 are cleared before the comparison with 25.
                if (((s0 | s0) ^ s0 & 0x123) > 25) {
                    s1 = ((hash ^ cell) - this.state * s1 ^ s1) - ((s0 | hash) ^ s0 & 0x33);
                } else {
                    hash -= s1 - cell;
                }
            }
        }
        // Packs (rotateLeft(hash, 29) + s1) ^ s0 above hash.
        return (long) (Integer.rotateLeft(hash, 29) + s1 ^ s0) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Mixes one int with state through a single conditional step; value enters through acc and as
     * the rotation amount below.
     */
    public int mixOnce(int value) {
        int acc = this.state ^ value;
        int s1 = Integer.reverse(acc) ^ 0x75a6d06;
        // The first arm shifts its XOR term right by state's low five bits, and the second is acc
        // - (s1 + value); s1 is added to either result.
        int mixed = (Integer.rotateRight(123366662, acc & 0x1f) < s1
                ? acc ^ (0x75a6d06 ^ acc + 123366662 - 123366662 * s1) >>> (this.state & 0x1f) : acc - (s1 + value)) + s1;
        int shift = value & 0x1f;
        // Both terms are rotated by the same amount, so a value of 0 or 32 leaves them unrotated
        // and gives diff = mixed - s1.
        int diff = Integer.rotateRight(mixed, shift) - Integer.rotateRight(s1, shift);
        return Integer.rotateLeft(mixed - (this.state + mixed + (diff - s1)), 4) ^ diff ^ s1;
    }

    /**
     * Builds a new LinkedHashMap in the input map's iteration order, with keys of prefix + key +
     * hex suffix and values turned into strings. A null map yields an empty map, a null prefix
     * counts as empty, and String.valueOf turns a null key or value into "null". When keys end up
     * equal, the last entry's value wins.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int s0 = this.state;
        int reversed = Integer.reverse(s0);
        int hash = 123366704;
        int s1 = reversed ^ 0x75a6d30;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String tag = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The mix reads only hash, s1, s0 and state, never the entry, so the suffix for the
            // n-th entry depends on n and state alone.
            int mixed = hash ^ (hash + s1) * 233;
            int scaled = s1 ^ s0 * mixed + (mixed + mixed);
            for (int j = 0; j < 3; j++) {
                int step = mixed + (s0 - mixed + (s0 ^ s0));
                mixed = step - (s0 + s0 ^ step + scaled);
            }
            s1 = scaled - (mixed ^ scaled ^ s0 >>> (this.state & 0x1f));
            hash = mixed ^ ((mixed | s1) ^ mixed & 0x1fa);
            // The suffix is (rotateLeft(hash, 18) + s1) ^ s0 in lowercase hex, one to eight digits
            // with no leading zeros.
            out.put(tag + k + Integer.toHexString(Integer.rotateLeft(hash, 18) + s1 ^ s0), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines a, b and state into one int; a also multiplies the final product.
     */
    public int combineMixed(int a, int b) {
        int acc = b ^ a ^ this.state;
        int s1 = Integer.bitCount(acc) ^ 0x75a6db3;
        int hash = 123366835 + (s1 - this.state - (acc << (s1 & 0x1f)));
        // Parsed as ((s1 | hash) ^ (s1 & 0x350)) <= hash, which picks between rebuilding s1 from
        // acc and a and lowering acc by s1 * hash.
        if (((s1 | hash) ^ s1 & 0x350) <= hash) {
            int sum = acc + a;
            // With sum = acc + a, the first part sum - a is just acc.
            s1 = sum - a + (acc + sum) * 879;
        } else {
            acc -= s1 * hash;
        }
        int mixed = s1 - (acc + hash) * 157;
        int scaled = (hash + mixed) * 961;
        // The selector is 0..3, so one of the four numbered cases runs.
        switch (Integer.rotateLeft(hash, this.state & 0x1f) & 3) {
            case 0:
                scaled -= mixed ^ hash;
                break;
            case 1:
                mixed += Integer.rotateRight(scaled, scaled & 0x1f);
                break;
            case 2: {
                int shifted = mixed >>> (this.state & 0x1f);
                hash = hash ^ Integer.reverse(scaled) ^ shifted;
                break;
            }
            case 3:
                scaled += hash << (this.state & 0x1f);
                break;
            default:
                mixed ^= Integer.lowestOneBit(mixed) ^ mixed;
        }
        // a multiplies the whole mix, so a = 0 makes product 0 and a = 1 leaves the mix as is.
        int product = (scaled ^ (mixed + hash) * 603) * a;
        // Parsed as ((state | mixed) ^ (mixed & 0x310)) ^ product ^ (rotateLeft(hash, 2) + mixed).
        return (this.state | mixed) ^ mixed & 0x310 ^ product ^ Integer.rotateLeft(hash, 2) + mixed;
    }

    /**
     * Combines a, b and state into one int; a and b enter only through acc = a ^ b ^ state, so
     * swapping them gives the same result and a == b behaves like acc = state.
     */
    public int mixPair(int a, int b) {
        int acc = a ^ b ^ this.state;
        int reversed = Integer.reverseBytes(acc);
        int hash = 123367439;
        int s1 = reversed ^ 0x75a700f;
        int tripled = s1 + (s1 + s1);
        // Each of the three rounds adds 2 * tripled, which is six times s1, to hash and then folds
        // hash into acc.
        for (int round = 3; round > 0; round--) {
            hash += tripled + tripled;
            acc ^= (hash ^ tripled) + (hash >> (this.state & 0x1f));
        }
        int folded = hash ^ (hash ^ hash);
        // folded equals hash, so this is hash ^ -(hash * tripled), because - binds before ^.
        int mixed = folded ^ folded - folded - folded * tripled;
        for (int i = 0; i < 3; i++) {
            // When acc rotated by i equals mixed, tripled becomes 0; otherwise mixed is XORed with
            // (mixed + i) * 521.
            if (Integer.rotateLeft(acc, i & 0x1f) == mixed) {
                tripled = mixed - mixed;
            } else {
                mixed ^= (mixed + i) * 521;
            }
        }
        return acc ^ Integer.rotateLeft(mixed, 7) ^ tripled;
    }

    /**
     * Hashes up to the first 64 chars of input, last first; acc is never changed in the loop, so
     * it stays salt ^ state and appears unchanged in the result.
     */
    public int hashStringMix(String input, int salt) {
        int acc = salt ^ this.state;
        int reversed = Integer.reverseBytes(acc);
        int hash = 123367081;
        int s1 = reversed ^ 0x75a6ea9;
        String value = input == null ? "" : input;
        int length = Math.min(value.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = value.charAt(length - 1 - i);
            // The char is added at the end, after hash has been mixed with itself, state and acc.
            hash = hash - (hash * this.state + (hash - this.state)) - ((acc | this.state) ^ acc & 0x3af) + ch;
            // The shift is arithmetic, so a negative s1 stays negative and always takes the else
            // arm.
            if (s1 >> (hash & 0x1f) >= 9) {
                int mixed = hash - (Integer.rotateLeft(hash, acc & 0x1f) ^ ((this.state | hash) ^ hash & 0x32));
                hash = mixed ^ acc - s1 + (mixed >> (s1 & 0x1f));
            } else {
                s1 = (acc | this.state) ^ acc & 0x1b3 ^ Integer.rotateLeft(hash, acc & 0x1f);
            }
            s1 ^= (acc | s1) ^ acc & 0x26a ^ s1 + acc;
        }
        // An empty input returns this combination of the starting registers.
        return Integer.rotateLeft(hash, 4) ^ acc ^ s1;
    }
}
