/*
 * Deterministic mixers that turn ints, strings, token arrays, int, byte and double arrays,
 * matrices and string maps into hashes, packed 64-bit values, chunk lists, histograms, buckets,
 * counts and transformed arrays. Each method rebuilds its working registers from the seed field,
 * its arguments and fixed constants on every call, and none writes seed back. Calls therefore
 * share no state, and repeated calls with equal seed and input agree; mixDelegated also passes its
 * input through HashMixer7 first. Null inputs act as empty. Most methods cap work at 64 characters
 * or values, 32 elements or 16 by 16 cells, while prefixKeys reads its whole map.
 */
package app.hash129;

import hashing20.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * 外部ライブラリに依存せず、同じ入力で同じ結果になる決定的な独自ハッシュミキサー。
 */
public final class MixHasher2 {

    public final long salt = 387032222L;
    /**
     * Public and non-final, so reassigning it between calls changes every later result; each
     * method reads it as its starting key, and many mix it in again inside their loops.
     */
    public int seed = 341322;

    /**
     * 文字列を末尾から走査し、判定用整数と合わせて整数ハッシュを計算します。
     */
    public int mixStringHash(String sourceText, int decisionValue) {
        // The decision value is folded into the seed first, so one text hashes differently under
        // different decision values; mixedState then grows by repeated multiplication as
        // characters are consumed.
        int mixedState = decisionValue ^ this.seed;
        int reversedState = Integer.reverseBytes(mixedState);
        int internalIndex = 387032484;
        int internalState = reversedState ^ 0x1711a5a4;
        // A null text behaves exactly like an empty one: the loop is skipped and the hash depends
        // only on decisionValue and seed.
        String safeText = sourceText == null ? "" : sourceText;
        // Only the first 64 characters take part, so longer texts that share those 64 characters
        // hash identically.
        int characterLimit = Math.min(safeText.length(), 64);

        for (int stringIndex = 0; stringIndex < characterLimit; stringIndex++) {
            // Walks the kept prefix from its last character back to index 0; for "abc" the order
            // is 'c', 'b', 'a'.
            char currentCharacter = safeText.charAt(characterLimit - 1 - stringIndex);
            // mixedState is multiplied by internalState before this step changes it, so each
            // character's step sees the state left by all earlier characters.
            mixedState *= internalState;
            int round = 1;
            // Starting at 1, round-- > 0 runs the body exactly once, and round is already 0 inside
            // it.
            while (round-- > 0) {
                int seedValue = this.seed;
                internalState += (internalState + seedValue) * 187 - (seedValue ^ internalState);
                // With round at 0, Integer.highestOneBit(round) is 0, and (internalIndex |
                // internalIndex) ^ internalIndex & 0x3b1 equals internalIndex with bits 0x3b1
                // cleared, so this XORs internalState plus that masked value into internalIndex.
                internalIndex ^= (Integer.highestOneBit(round) ^ internalState) + ((internalIndex | internalIndex) ^ internalIndex & 0x3b1);
            }
            // The character reaches the hash only through its low five bits as a rotation
            // distance, so replacing one character with another that has the same low five bits,
            // such as 'a' (97) for 'A' (65), leaves the hash unchanged. Because + and - bind
            // tighter than ^, the right side is (sum) ^ (difference plus term).
            internalState = internalState + (Integer.rotateRight(internalState, internalIndex & 0x1f) - Integer.rotateRight(internalState, currentCharacter & 0x1f))
                    ^ mixedState - internalIndex + (Integer.reverse(mixedState) ^ internalIndex);
        }

        // Reads as (rotateLeft(internalIndex, 11) + internalState) ^ mixedState, since + binds
        // tighter than ^.
        return Integer.rotateLeft(internalIndex, 11) + internalState ^ mixedState;
    }

    /**
     * 文字列を先頭から走査し、内部状態に応じた位置で区切ったチャンクの一覧を返します。
     */
    public List<String> splitChunks(String sourceText) {
        // exorState, internalIndex and keyState all start from seed and constants only; keyState
        // is never reassigned in this method, so it stays fixed for the whole call.
        int exorState = this.seed;
        int bitCount = Integer.bitCount(exorState);
        int internalIndex = 387033104;
        int keyState = bitCount ^ 0x1711a810;
        String safeText = sourceText == null ? "" : sourceText;
        // At most the first 64 characters are split; anything beyond them is dropped from the
        // result.
        int characterLimit = Math.min(safeText.length(), 64);
        List<String> chunkList = new ArrayList<>();
        StringBuilder chunkBuilder = new StringBuilder();

        // Scans forward. The characters are only appended and never enter the state, so the split
        // positions depend on seed and position alone, and all texts of equal length split at the
        // same offsets.
        for (int stringIndex = 0; stringIndex < characterLimit; stringIndex++) {
            char currentCharacter = safeText.charAt(stringIndex);
            Integer.rotateRight(exorState, exorState & 0x1f);
            Integer.lowestOneBit(exorState);
            // The same update is applied twice, the second pass starting from the first pass's
            // result.
            for (int repeat = 0; repeat < 2; repeat++) {
                exorState = exorState & 0x165 ^ (exorState | internalIndex);
            }
            // (keyState | keyState) ^ keyState & 0x19 equals keyState with bits 0x19 cleared,
            // since & binds tighter than ^.
            int decisionValue = exorState ^ ((keyState | keyState) ^ keyState & 0x19);
            // The left shift distance is decisionValue & 0x1f, so only the low five bits of
            // decisionValue choose how far it moves.
            int rotatedValue = Integer.rotateRight(internalIndex, internalIndex & 0x1f) ^ decisionValue << (decisionValue & 0x1f);
            int seedValue = this.seed;
            int mixedValue = rotatedValue + ((rotatedValue ^ seedValue) - decisionValue * decisionValue);
            exorState = decisionValue ^ (mixedValue + mixedValue) * 129 + (mixedValue + keyState) * 217;
            // internalIndex is replaced by a value derived from this step, and the split test on
            // the following lines reads it.
            internalIndex = mixedValue - ((seedValue | keyState) ^ keyState & 0x18c);

            chunkBuilder.append(currentCharacter);
            // The test is (((rotateLeft(internalIndex, 9) - keyState) ^ exorState) & 4) == 0; a
            // clear bit 2 closes the chunk right after the current character.
            if (((Integer.rotateLeft(internalIndex, 9) - keyState ^ exorState) & 4) == 0) {
                chunkList.add(chunkBuilder.toString());
                chunkBuilder = new StringBuilder();
            }
        }

        // The trailing partial chunk is kept, so the chunks concatenate back to the processed
        // prefix and none is empty; a null or empty text yields an empty list.
        if (chunkBuilder.length() > 0) {
            chunkList.add(chunkBuilder.toString());
        }

        return chunkList;
    }

    /**
     * トリムしたトークンに状態由来の16進接尾辞を付け、その出現回数を数えます。
     */
    public Map<String, Integer> countTrimmedTokens(String[] sourceTokens) {
        int exorState = this.seed;
        int keyState = Integer.bitCount(exorState) ^ 0x1711a5f3;
        // A null array counts as zero tokens and gives an empty map; only the first 32 entries are
        // read.
        int arrayLength = sourceTokens == null ? 0 : Math.min(sourceTokens.length, 32);
        Map<String, Integer> resultMap = new LinkedHashMap<>();

        for (int arrayIndex = 0; arrayIndex < arrayLength; arrayIndex++) {
            String rawToken = sourceTokens[arrayIndex];
            // A null token hashes as 0, the same value String.hashCode gives for "", and both trim
            // to "".
            int currentHash = rawToken == null ? 0 : rawToken.hashCode();
            // Parses as (keyState + ((seed ^ exorState) + (keyState - 387032563))) ^
            // rotateRight(exorState, 19), because + binds tighter than ^.
            keyState = keyState + ((this.seed ^ exorState) + (keyState - 387032563)) ^ Integer.rotateRight(exorState, 19);
            exorState -= Integer.rotateRight(exorState, currentHash & 0x1f) - (Integer.highestOneBit(this.seed) ^ keyState);
            int round = 1;
            // One pass: round is 1 at the check and 0 inside the body.
            while (round-- > 0) {
                // exorState is rebuilt from keyState alone here, and the next line folds the new
                // exorState back into keyState.
                exorState = Integer.reverseBytes(387032563) ^ keyState;
                keyState -= 387032563 * keyState + (exorState ^ 0x1711a5f3);
            }
            String trimmedToken = rawToken == null ? "" : rawToken.trim();
            // The suffix is (mix & 0x1f) in lowercase hex, one digit for 0 to 15 and two for 16 to
            // 31; for 26 it is "1a". It comes from the running state, so the same token can be
            // counted under different keys at different positions, and keys can coincide: "ab"
            // with suffix "10" and "ab1" with suffix "0" both give "ab10".
            String compositeKey = trimmedToken + Integer.toHexString((Integer.rotateLeft(387032563, 1) + keyState ^ exorState) & 0x1f);
            Integer storedCount = resultMap.get(compositeKey);
            // A new key starts at 1, and a repeated key is incremented; LinkedHashMap keeps keys
            // in the order they first appeared.
            int nextCount = storedCount == null ? 1 : storedCount + 1;
            resultMap.put(compositeKey, nextCount);
        }

        return resultMap;
    }

    /**
     * 指定個数（最大64）の64ビット値を生成します。
     */
    public List<Long> generateLongsA(int count) {
        // The raw count is folded into the state, so a request for 5 values generally does not
        // give the first 5 values of a request for 10.
        int mixedState = this.seed ^ count;
        int reversedState = Integer.reverse(mixedState);
        int mixedIndex = 387032846;
        int exorState = reversedState ^ 0x1711a70e;
        List<Long> generatedList = new ArrayList<>();
        // Negative counts produce an empty list and counts above 64 produce 64 values; only this
        // clamped limit drives the loop.
        int loopLimit = Math.min(64, Math.max(0, count));

        for (int loopIndex = 0; loopIndex < loopLimit; loopIndex++) {
            int rotateAmount = exorState & 0x1f;
            Integer.rotateLeft(mixedIndex, rotateAmount);
            for (int repeat = 0; repeat < 2; repeat++) {
                mixedIndex ^= Integer.rotateRight(exorState, rotateAmount);
            }
            // Parses as exorState + ((mixedIndex + exorState) * 157 - ((exorState | mixedState) ^
            // (exorState & 0xe2))).
            int nextState = exorState + ((mixedIndex + exorState) * 157 - ((exorState | mixedState) ^ exorState & 0xe2));
            int seedValue = this.seed;
            // nextState >> (loopIndex & 0x1f) is an arithmetic shift that keeps the sign; at
            // loopIndex 0 there is no shift, and each later index shifts one bit further.
            mixedIndex = ((mixedState | seedValue) ^ mixedState & 0x2bc) + (nextState >> (loopIndex & 0x1f));
            // The seed is multiplied by the fresh mixedIndex, so mixedState changes from each
            // value to the next.
            mixedState ^= seedValue * mixedIndex;
            // 状態の下位2ビットで更新方法を選ぶ
            switch (mixedState * mixedState & 3) {
                case 0:
                    exorState = nextState + mixedState;
                    break;
                case 1:
                    exorState = nextState ^ mixedIndex ^ ((mixedIndex | loopIndex) ^ mixedIndex & 0x132);
                    break;
                default:
                    exorState = nextState + nextState * mixedIndex;
                    break;
            }
            // Packs two 32-bit words: the high word is (rotateLeft(mixedIndex, 12) - exorState) ^
            // mixedState shifted up by 32, and the low word is mixedIndex masked with 0xffffffffL
            // so its sign extension cannot disturb the high word.
            long generatedLong = ((long) (Integer.rotateLeft(mixedIndex, 12) - exorState ^ mixedState) << 32) ^ (mixedIndex & 0xffffffffL);
            generatedList.add(Long.valueOf(generatedLong));
        }

        return generatedList;
    }

    /**
     * 各要素から64ビット値を作り、累積的に減算した値の配列を返します。
     */
    public long[] accumulateLongsA(int[] sourceValues) {
        int decisionValue = this.seed;
        int internalState = Integer.reverseBytes(decisionValue);
        int lastStored = 387032873;
        int internalIndex = internalState ^ 0x1711a729;
        // A null array gives a zero-length result; otherwise at most 32 elements are read, and the
        // result has exactly that many slots.
        int safeLength = (sourceValues == null) ? 0 : Math.min(sourceValues.length, 32);
        long[] resultArray = new long[safeLength];
        // Starts at 0 and each element's packed value is subtracted with 64-bit wrapping, so
        // resultArray[i] is minus the sum of packed values 0..i and resultArray[i-1] -
        // resultArray[i] recovers the value of element i.
        long cumulativeValue = 0L;

        for (int elementIndex = 0; elementIndex < safeLength; elementIndex++) {
            int sourceValue = sourceValues[elementIndex];
            // Four passes; which branch runs is decided anew each pass, and in the else branch the
            // pass counter itself is subtracted into decisionValue.
            for (int repeat = 0; repeat < 4; repeat++) {
                if ((this.seed + internalIndex) * 481 == internalIndex) {
                    // lastStored - lastStored is 0, so internalIndex becomes (internalIndex |
                    // lastStored) ^ (lastStored & 0xe9).
                    internalIndex = lastStored - lastStored + ((internalIndex | lastStored) ^ lastStored & 0xe9);
                } else {
                    decisionValue ^= decisionValue - repeat - Integer.rotateRight(lastStored, internalIndex & 0x1f);
                }
            }
            // Doubling internalIndex via addition wraps on overflow, like all int arithmetic here.
            int stepValue = lastStored + decisionValue + (internalIndex + internalIndex);
            int mixedValue = internalIndex & 0x2dd ^ (internalIndex | this.seed) ^ stepValue * decisionValue;
            // decisionValue - decisionValue is 0, so internalIndex becomes the negated rotation of
            // stepValue; the rotation distance includes mixedValue * sourceValue, which is how the
            // element first enters the state.
            internalIndex = decisionValue - decisionValue - Integer.rotateRight(stepValue, (mixedValue ^ (Integer.bitCount(this.seed) ^ decisionValue) - mixedValue * sourceValue) & 0x1f);
            int shiftedValue = stepValue - ((decisionValue << (stepValue & 0x1f)) - (internalIndex + sourceValue) * 361);
            // Signed comparison chooses how lastStored is rebuilt; only the first branch also
            // feeds sourceValue into internalIndex again.
            if (decisionValue + this.seed < shiftedValue) {
                lastStored = shiftedValue + (shiftedValue >>> (this.seed & 0x1f) ^ internalIndex * decisionValue);
                internalIndex += decisionValue - internalIndex ^ sourceValue * internalIndex;
            } else {
                lastStored = shiftedValue + (Integer.rotateRight(internalIndex, this.seed & 0x1f) - shiftedValue * shiftedValue);
            }
            // Packs (rotateLeft(lastStored, 13) - internalIndex) ^ decisionValue into the high
            // word and lastStored into the low word, then subtracts the packed long from the
            // running value.
            cumulativeValue -= ((long) (Integer.rotateLeft(lastStored, 13) - internalIndex ^ decisionValue) << 32) ^ (lastStored & 0xffffffffL);
            resultArray[elementIndex] = cumulativeValue;
        }

        return resultArray;
    }

    /**
     * 配列を末尾から走査し、各値を13個のバケットへ振り分けます。
     */
    public Map<Integer, List<Integer>> bucketIntegers(int[] sourceValues) {
        int decisionValue = this.seed;
        int internalState = Integer.reverse(decisionValue);
        int lastStored = 387032414;
        int exorState = internalState ^ 0x1711a55e;
        // A null array gives an empty map; at most 32 elements are bucketed.
        int safeLength = (sourceValues == null) ? 0 : Math.min(sourceValues.length, 32);
        Map<Integer, List<Integer>> bucketMap = new LinkedHashMap<>();

        for (int elementIndex = 0; elementIndex < safeLength; elementIndex++) {
            // Reads the array from its last kept element back to the first, so bucket lists fill
            // in reverse input order.
            int sourceValue = sourceValues[safeLength - 1 - elementIndex];
            lastStored ^= (Integer.bitCount(decisionValue) ^ decisionValue) + (Integer.lowestOneBit(lastStored) ^ exorState);
            // & binds tighter than ^, so the masked term is decisionValue & 0x31e and the XOR
            // chain is then applied left to right.
            int mixedValue = exorState ^ ((decisionValue | lastStored) ^ decisionValue & 0x31e ^ Integer.rotateRight(lastStored, this.seed & 0x1f));
            for (int pos = 0; pos < 2; pos++) {
                // Signed comparison: when the left side is not below mixedValue, the else branch
                // rebuilds mixedValue from its bit reversal instead.
                if (((decisionValue | mixedValue) ^ decisionValue & 0x330) < mixedValue) {
                    mixedValue += (mixedValue + sourceValue) * 593 - decisionValue * sourceValue;
                } else {
                    int maskedValue = (this.seed | lastStored) ^ lastStored & 0x1f5;
                    mixedValue = Integer.reverse(mixedValue) ^ decisionValue ^ maskedValue;
                }
            }
            int branchValue;
            // Branch selected by decisionValue only; the else branch does not change mixedValue.
            if ((decisionValue + decisionValue) * 601 == 20) {
                branchValue = decisionValue + ((decisionValue + lastStored) * 721 + ((decisionValue | sourceValue) ^ decisionValue & 0x19d));
                mixedValue += (branchValue + sourceValue) * 351;
            } else {
                branchValue = decisionValue - (lastStored - mixedValue + ((decisionValue | sourceValue) ^ decisionValue & 0x2c));
            }
            exorState = mixedValue - (mixedValue * sourceValue - (Integer.highestOneBit(this.seed) ^ lastStored));
            int rotatedValue = branchValue + Integer.rotateLeft(exorState, branchValue & 0x1f);
            decisionValue = (rotatedValue & 0x3e2 ^ (rotatedValue | lastStored)) + exorState * sourceValue;
            // Clearing the sign bit keeps % 13 in 0..12; a mixed value of -1 becomes 2147483647,
            // and 2147483647 % 13 is 10.
            int bucketKey = ((Integer.rotateLeft(lastStored, 7) + exorState ^ decisionValue) & 0x7fffffff) % 13;
            // Buckets are created on first use, so only keys that received a value appear, and the
            // map iterates in first-use order.
            List<Integer> bucketList = bucketMap.get(bucketKey);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                bucketMap.put(bucketKey, bucketList);
            }
            // The stored entry is sourceValue ^ exorState for the current step, not the raw input.
            bucketList.add(Integer.valueOf(sourceValue ^ exorState));
        }

        return bucketMap;
    }

    /**
     * 文字列を末尾から走査し、区切った断片を配列で返します。
     */
    public String[] splitWords(String sourceText) {
        int decisionValue = this.seed;
        int internalState = Integer.reverseBytes(decisionValue);
        int exorState = 387033093;
        int keyState = internalState ^ 0x1711a805;
        String safeText = sourceText == null ? "" : sourceText;
        // At most the first 64 characters are scanned; a null text acts as empty and yields an
        // empty array.
        int safeLength = Math.min(safeText.length(), 64);
        List<String> tokenSource = new ArrayList<>();
        StringBuilder tokenBuilder = new StringBuilder();

        for (int elementIndex = 0; elementIndex < safeLength; elementIndex++) {
            // Scans backwards, so each token holds its characters in reverse order and tokens come
            // out from the end of the text.
            char currentCharacter = safeText.charAt(safeLength - 1 - elementIndex);
            // charSum is computed once and used twice, in the exorState update and again in
            // keyState below.
            int charSum = decisionValue + currentCharacter;
            exorState += charSum;
            int productValue = keyState * exorState;
            for (int repeat = 0; repeat < 4; repeat++) {
                // decisionValue is not changed inside this loop, so all four passes take the same
                // branch.
                if ((Integer.highestOneBit(decisionValue) ^ decisionValue) > 22) {
                    productValue = productValue & 0x2b1 ^ (productValue | exorState);
                } else {
                    exorState -= Integer.rotateRight(decisionValue, productValue & 0x1f) + ((decisionValue | productValue) ^ decisionValue & 0x25a);
                }
            }
            keyState = productValue - (((decisionValue | exorState) ^ decisionValue & 0x139) + charSum);
            // Parses as decisionValue -= reverseBytes(exorState) ^ decisionValue ^
            // (lowestOneBit(keyState) ^ decisionValue), with the XORs applied left to right.
            decisionValue -= Integer.reverseBytes(exorState) ^ decisionValue ^ (Integer.lowestOneBit(keyState) ^ decisionValue);
            Integer.rotateRight(decisionValue, this.seed & 0x1f);
            for (int repeat = 0; repeat < 3; repeat++) {
                keyState -= this.seed + keyState - (exorState >>> (decisionValue & 0x1f));
            }

            tokenBuilder.append(currentCharacter);
            // A clear low bit closes the token after this character. For "abcd" read as d, c, b,
            // a, splits after 'c' and at the end give ["dc", "ba"].
            if (((Integer.rotateLeft(exorState, 14) - keyState ^ decisionValue) & 1) == 0) {
                tokenSource.add(tokenBuilder.toString());
                tokenBuilder = new StringBuilder();
            }
        }

        // A trailing partial token is kept, so no token is empty and together they hold every
        // scanned character.
        if (tokenBuilder.length() > 0) {
            tokenSource.add(tokenBuilder.toString());
        }

        // toArray fills the array passed in when it is large enough, as it is here.
        String[] resultArray = new String[tokenSource.size()];
        return tokenSource.toArray(resultArray);
    }

    /**
     * トリムしたトークンに状態由来の16進接尾辞を付け、その出現回数を数えます。
     */
    public Map<String, Integer> countTokens(String[] sourceTokens) {
        // mixedIndex starts from the bit reversal of seed and evolves across tokens, so each
        // token's suffix depends on all earlier tokens.
        int decisionValue = Integer.reverse(this.seed);
        int exorState = 387032832;
        int mixedIndex = decisionValue ^ 0x1711a700;
        int arrayLength = sourceTokens == null ? 0 : Math.min(sourceTokens.length, 32);
        Map<String, Integer> resultMap = new LinkedHashMap<>();

        for (int arrayIndex = 0; arrayIndex < arrayLength; arrayIndex++) {
            String rawToken = sourceTokens[arrayIndex];
            int currentHash = rawToken == null ? 0 : rawToken.hashCode();
            // lowestOneBit(mixedIndex) is 0 only when mixedIndex is 0; otherwise it is a single
            // set bit.
            int lowBits = Integer.lowestOneBit(mixedIndex) ^ exorState;
            int mixedValue = lowBits - (Integer.reverse(currentHash) ^ lowBits);
            int repeatIndex = 4;
            // The do-while runs its body four times, for repeatIndex 4, 3, 2 and 1.
            do {
                int sumValue = mixedIndex + exorState;
                // mixedIndex + exorState == mixedIndex holds exactly when exorState is 0, since
                // adding any nonzero int changes the value under wrapping.
                if (sumValue == mixedIndex) {
                    // mixedValue - mixedValue is 0, so this subtracts sumValue * 967 from
                    // mixedValue.
                    mixedValue -= mixedValue - mixedValue + sumValue * 967;
                } else {
                    // Parses as (mixedValue + seed) ^ ((mixedIndex | exorState) ^ (mixedIndex &
                    // 0x1c3)).
                    mixedValue = mixedValue + this.seed ^ ((mixedIndex | exorState) ^ mixedIndex & 0x1c3);
                }
            } while (--repeatIndex > 0);
            int keyState;
            // Signed test: a zero or negative mix, as when the sign bit survives the XOR, takes
            // the else branch, which leaves mixedIndex unchanged.
            if (((mixedIndex | currentHash) ^ mixedIndex & 0x395) >= 1) {
                keyState = mixedValue + (mixedIndex + mixedValue) * 741;
                mixedIndex -= exorState + keyState;
            } else {
                keyState = mixedValue - (currentHash + exorState + (exorState + exorState) * 701);
            }
            // Multiplies exorState by (1 + mixedIndex) with wrapping.
            exorState += exorState * mixedIndex;
            String trimmedToken = rawToken == null ? "" : rawToken.trim();
            // Suffix is 0 to 31 in lowercase hex, one or two characters, drawn from the state
            // after this token.
            String compositeKey = trimmedToken + Integer.toHexString((Integer.rotateLeft(exorState, 12) - mixedIndex ^ keyState) & 0x1f);
            Integer storedCount = resultMap.get(compositeKey);
            int nextCount = storedCount == null ? 1 : storedCount + 1;
            resultMap.put(compositeKey, nextCount);
        }

        return resultMap;
    }

    /**
     * 2つの整数を混ぜ合わせた整数を返します。
     */
    public int combineInts(int firstValue, int secondValue) {
        // The two inputs meet only through this XOR, so combineInts(3, 5), combineInts(5, 3) and
        // combineInts(6, 0) are equal, since 3 ^ 5 is 6.
        int mixedState = firstValue ^ secondValue ^ this.seed;
        int reversedState = Integer.reverseBytes(mixedState);
        int internalIndex = 387032383;
        int keyState = reversedState ^ 0x1711a53f;
        // Signed overflow can make the product negative, so the branch depends on wrapped
        // arithmetic, not on the size of keyState.
        if ((keyState + 1) * 749 >= 7) {
            mixedState = Integer.rotateRight(387032383, keyState & 0x1f);
        } else {
            internalIndex = 387032383 - ((this.seed + keyState) * 81 ^ mixedState >> (this.seed & 0x1f));
        }
        int shiftedValue = mixedState + (internalIndex << (internalIndex & 0x1f));
        // shiftedValue - shiftedValue is 0, so exorState below equals keyState.
        int zeroValue = shiftedValue - shiftedValue;
        int exorState = keyState - (zeroValue - zeroValue);
        // Parses as internalIndex ^ (shiftedValue ^ exorState ^ (exorState >> (shiftedValue &
        // 0x1f))).
        int rotatedValue = internalIndex ^ (shiftedValue ^ exorState ^ exorState >> (shiftedValue & 0x1f));
        // exorState does not change in the loop, so shiftedValue receives the same value every
        // pass while rotatedValue is rotated by the same distance and XORed with the same term
        // four times.
        for (int repeat = 0; repeat < 4; repeat++) {
            shiftedValue = exorState - this.seed;
            rotatedValue = Integer.rotateRight(rotatedValue, exorState & 0x1f) ^ (exorState ^ shiftedValue);
        }
        // Parses as shiftedValue ^ (rotateLeft(rotatedValue - (...), 17) - exorState), since -
        // binds tighter than ^.
        return shiftedValue ^ Integer.rotateLeft(rotatedValue - (shiftedValue >>> (exorState & 0x1f) ^ (Integer.reverseBytes(exorState) ^ exorState)), 17) - exorState;
    }

    /**
     * 先頭最大32バイトを変換したバイト配列を返します。
     */
    public byte[] scrambleBytes(byte[] sourceBytes, int extraValue) {
        int xorState = extraValue ^ this.seed;
        int reversedState = Integer.reverse(xorState);
        int internalIndex = 387032836;
        int keyState = reversedState ^ 0x1711a704;
        // A null array gives an empty result; only the first 32 bytes are transformed, and the
        // output has that same length.
        int safeLength = (sourceBytes == null) ? 0 : Math.min(sourceBytes.length, 32);
        byte[] resultArray = new byte[safeLength];

        for (int elementIndex = 0; elementIndex < safeLength; elementIndex++) {
            byte sourceByte = sourceBytes[elementIndex];
            int repeat = 3;
            // Three passes: XORing keyState three times equals XORing it once, and each
            // internalIndex update reduces to Integer.reverse(internalIndex), so internalIndex
            // ends bit-reversed once.
            do {
                xorState ^= keyState;
                internalIndex ^= Integer.reverse(internalIndex) ^ internalIndex;
            } while (--repeat > 0);
            // sourceByte is signed, so bytes 0x80 to 0xff arrive as -128 to -1; the right side
            // groups as keyState - sourceByte - (shifted internalIndex) before the XOR.
            int scrambledValue = xorState ^ keyState - sourceByte - (internalIndex >> (keyState & 0x1f));
            internalIndex += scrambledValue + internalIndex ^ (Integer.reverseBytes(keyState) ^ scrambledValue);
            for (int step = 0; step < 4; step++) {
                // Four identical subtractions, so keyState drops by 4 * (seed + scrambledValue) *
                // 29 with wrapping.
                keyState -= (this.seed + scrambledValue) * 29;
            }
            xorState = scrambledValue ^ (Integer.rotateLeft(keyState, internalIndex & 0x1f) ^ scrambledValue >> (this.seed & 0x1f));
            // The narrowing cast keeps only the low 8 bits of the mixed int.
            resultArray[elementIndex] = (byte) (Integer.rotateLeft(internalIndex, 25) + keyState ^ xorState);
        }

        return resultArray;
    }

    /**
     * 文字列を末尾から走査し、区切ったチャンクの一覧を返します。
     */
    public List<String> splitReversedChunks(String sourceText) {
        int exorState = this.seed;
        int reversedState = Integer.reverseBytes(exorState);
        int internalIndex = 387032883;
        int keyState = reversedState ^ 0x1711a733;
        String safeText = sourceText == null ? "" : sourceText;
        // At most the last 64 characters of the first 64 are walked, from index characterLimit - 1
        // down to 0.
        int characterLimit = Math.min(safeText.length(), 64);
        List<String> chunkList = new ArrayList<>();
        StringBuilder chunkBuilder = new StringBuilder();

        for (int stringIndex = 0; stringIndex < characterLimit; stringIndex++) {
            char currentCharacter = safeText.charAt(characterLimit - 1 - stringIndex);
            int baseValue = internalIndex ^ this.seed;
            // baseValue and keyState do not change inside this loop, so each pass stores the same
            // sum.
            for (int repeat = 0; repeat < 4; repeat++) {
                exorState = baseValue + keyState;
            }
            int mixedValue = baseValue + (exorState + keyState) * 943;
            // keyState -= keyState - currentCharacter sets keyState to the character code, so the
            // previous keyState only affected mixedValue above.
            keyState -= keyState - currentCharacter;
            int round = 2;
            // Two passes, and each pass re-evaluates the signed comparison, so the passes can take
            // different branches.
            while (round-- > 0) {
                if ((Integer.highestOneBit(exorState) ^ keyState) > mixedValue) {
                    keyState += this.seed + exorState - (Integer.bitCount(mixedValue) ^ mixedValue);
                } else {
                    exorState = exorState ^ keyState ^ exorState >>> (exorState & 0x1f);
                }
            }
            exorState -= keyState * exorState + Integer.rotateRight(mixedValue, keyState & 0x1f);
            // The character enters internalIndex a second time, through keyState -
            // currentCharacter.
            internalIndex = mixedValue + (keyState - currentCharacter + this.seed * mixedValue);

            chunkBuilder.append(currentCharacter);
            // Closes a chunk when bit 2 of rotateLeft(internalIndex, 26) ^ exorState ^ keyState is
            // clear; chunks come out in reverse text order with reversed characters.
            if (((Integer.rotateLeft(internalIndex, 26) ^ exorState ^ keyState) & 4) == 0) {
                chunkList.add(chunkBuilder.toString());
                chunkBuilder = new StringBuilder();
            }
        }

        // The final partial chunk is kept, so the chunks together hold every scanned character.
        if (chunkBuilder.length() > 0) {
            chunkList.add(chunkBuilder.toString());
        }

        return chunkList;
    }

    /**
     * 文字ごとに13個のバケットのいずれかへ加算したヒストグラムを返します。
     */
    public int[] charHistogram(String sourceText) {
        int exorState = this.seed;
        int reversedState = Integer.reverse(exorState);
        int internalIndex = 387032940;
        int keyState = reversedState ^ 0x1711a76c;
        String safeText = sourceText == null ? "" : sourceText;
        int characterLimit = Math.min(safeText.length(), 64);
        // Always 13 counters starting at zero; a null or empty text returns 13 zeros.
        int[] histogram = new int[13];

        for (int stringIndex = 0; stringIndex < characterLimit; stringIndex++) {
            char currentCharacter = safeText.charAt(stringIndex);
            int diffValue = keyState - (internalIndex + internalIndex);
            // Parses as internalIndex ^= (internalIndex ^ exorState) - diffValue * internalIndex.
            internalIndex ^= (internalIndex ^ exorState) - diffValue * internalIndex;
            // The masked term is diffValue & 0x1e8 by precedence, and the character enters only
            // through diffValue | currentCharacter.
            keyState = diffValue ^ (Integer.reverse(exorState) ^ internalIndex) - ((diffValue | currentCharacter) ^ diffValue & 0x1e8);
            Integer.reverse(this.seed);
            Integer.bitCount(exorState);
            // Four passes, each folding (internalIndex + keyState) * 397 into keyState.
            for (int repeat = 0; repeat < 4; repeat++) {
                keyState -= (internalIndex + keyState) * 397;
            }
            int round = 1;
            // One pass with round already 0, so rotateRight(keyState, round & 0x1f) is keyState
            // unchanged.
            while (round-- > 0) {
                exorState += internalIndex * currentCharacter ^ (this.seed ^ keyState);
                keyState -= Integer.rotateRight(keyState, round & 0x1f) ^ ((keyState | internalIndex) ^ keyState & 0x2ce);
            }
            // Each character adds 1 to 4 to one bucket, chosen by the sign-cleared mix modulo 13,
            // so the counts total between the character count and four times it; 10 characters sum
            // to between 10 and 40.
            histogram[((Integer.rotateLeft(internalIndex, 23) ^ exorState ^ keyState) & 0x7fffffff) % 13] += (keyState & 3) + 1;
        }

        return histogram;
    }

    /**
     * 1つの整数を混ぜ合わせた整数を返します。
     */
    public int mixSingle(int value) {
        int mixedState = value ^ this.seed;
        // keyState comes from the byte-reversed value so the high input bytes influence its low
        // bits.
        int keyState = Integer.reverseBytes(mixedState) ^ 0x1711a6c4;
        // 387032772 - (keyState + 387032772) equals -keyState under wrapping arithmetic.
        int diffValue = 387032772 - (keyState + 387032772);
        int rotatedValue = Integer.rotateRight(diffValue, diffValue & 0x1f);
        // The final multiplication by seed makes scaledValue 0 whenever seed is 0.
        int scaledValue = (rotatedValue - (rotatedValue + mixedState) * 787) * this.seed;
        int round = 2;
        // mixedState is not changed in this loop, so after both passes keyState is mixedState >>>
        // (mixedState & 0x1f).
        while (round-- > 0) {
            Integer.rotateRight(mixedState, scaledValue & 0x1f);
            keyState = mixedState >>> (mixedState & 0x1f);
        }
        // Parses as mixedState ^ (rotateLeft(scaledValue, 29) - keyState).
        return mixedState ^ Integer.rotateLeft(scaledValue, 29) - keyState;
    }

    /**
     * 各要素を変換し、挿入ソートで並べた配列を返します（descending が true なら降順）。
     */
    public int[] sortedMix(int[] sourceValues, boolean descending) {
        int exorState = this.seed;
        int reversedState = Integer.reverseBytes(exorState);
        int internalIndex = 387032484;
        int keyState = reversedState ^ 0x1711a5a4;
        int safeLength = (sourceValues == null) ? 0 : Math.min(sourceValues.length, 32);
        // A null array gives an empty result; otherwise at most 32 values are produced and sorted.
        int[] resultArray = new int[safeLength];

        for (int elementIndex = 0; elementIndex < safeLength; elementIndex++) {
            int sourceValue = sourceValues[elementIndex];
            // lowestOneBit(keyState) ^ keyState is keyState with its lowest set bit cleared.
            exorState -= Integer.lowestOneBit(keyState) ^ keyState;
            int repeat = 3;
            do {
                // Runs for repeat 3, 2 and 1; the comparison is signed, so a shift that sets the
                // sign bit always takes the else branch.
                if (internalIndex << (keyState & 0x1f) > repeat) {
                    internalIndex = Integer.highestOneBit(sourceValue) ^ exorState;
                } else {
                    // exorState - keyState + (keyState - exorState) is 0 under wrapping, so this
                    // branch zeroes internalIndex.
                    internalIndex = exorState - keyState + (keyState - exorState);
                }
            } while (--repeat > 0);
            // exorState - exorState is 0, so keyState is XORed with seed ^ internalIndex.
            keyState ^= exorState - exorState ^ (this.seed ^ internalIndex);
            internalIndex -= keyState * keyState;
            resultArray[elementIndex] = Integer.rotateLeft(internalIndex, 8) + keyState ^ exorState;
        }

        // Insertion sort over at most 32 values; the strict comparison stops at equal values, so
        // ties keep their generated order. Ascending on [5, 2, 9], 2 shifts past 5 and 9 stays,
        // giving [2, 5, 9].
        for (int sortIndex = 1; sortIndex < safeLength; sortIndex++) {
            int currentValue = resultArray[sortIndex];
            int position;
            for (position = sortIndex - 1; position >= 0 && (descending ? resultArray[position] < currentValue : resultArray[position] > currentValue); position--) {
                resultArray[position + 1] = resultArray[position];
            }
            // position ends one slot before the insertion point, or at -1 when currentValue
            // belongs at the front.
            resultArray[position + 1] = currentValue;
        }

        return resultArray;
    }

    /**
     * 文字列を先頭から走査し、区切った断片を配列で返します。
     */
    public String[] splitPieces(String sourceText) {
        int exorState = this.seed;
        int reversedState = Integer.reverseBytes(exorState);
        int internalIndex = 387033191;
        int keyState = reversedState ^ 0x1711a867;
        String safeText = sourceText == null ? "" : sourceText;
        // At most the first 64 characters are split; a null text yields an empty array.
        int characterLimit = Math.min(safeText.length(), 64);
        List<String> tokenSource = new ArrayList<>();
        StringBuilder tokenBuilder = new StringBuilder();

        for (int stringIndex = 0; stringIndex < characterLimit; stringIndex++) {
            char currentCharacter = safeText.charAt(stringIndex);
            // Parses as keyState - (exorState ^ keyState ^ (exorState * currentCharacter)).
            int diffValue = keyState - (exorState ^ keyState ^ exorState * currentCharacter);
            int thresholdValue = exorState - (internalIndex * internalIndex ^ ((internalIndex | diffValue) ^ internalIndex & 0x205));
            // internalIndex ^ internalIndex is 0, so rotatedValue is diffValue ^
            // rotateRight(internalIndex, diffValue & 0x1f).
            int rotatedValue = diffValue ^ (Integer.rotateRight(internalIndex, diffValue & 0x1f) ^ (internalIndex ^ internalIndex));
            int shiftedValue = internalIndex - Integer.rotateLeft(rotatedValue, internalIndex & 0x1f);
            // Parses as shiftedValue ^ ((rotatedValue >>> (shiftedValue & 0x1f)) + rotatedValue *
            // currentCharacter).
            internalIndex = shiftedValue ^ (rotatedValue >>> (shiftedValue & 0x1f)) + rotatedValue * currentCharacter;
            // When the rotation differs from thresholdValue, internalIndex ^= internalIndex clears
            // it to 0; only an exact match keeps the value computed above.
            if (Integer.rotateRight(internalIndex, thresholdValue & 0x1f) != thresholdValue) {
                internalIndex ^= internalIndex;
            }
            keyState = rotatedValue + (Integer.rotateLeft(internalIndex, currentCharacter & 0x1f) ^ internalIndex + currentCharacter);
            // exorState is rebuilt from seed and internalIndex alone, discarding its previous
            // value.
            exorState = this.seed ^ internalIndex;

            tokenBuilder.append(currentCharacter);
            // Masking with 6 tests bits 1 and 2 together, and a piece closes only when both are
            // clear.
            if (((Integer.rotateLeft(internalIndex, 17) - keyState ^ exorState) & 6) == 0) {
                tokenSource.add(tokenBuilder.toString());
                tokenBuilder = new StringBuilder();
            }
        }

        if (tokenBuilder.length() > 0) {
            tokenSource.add(tokenBuilder.toString());
        }

        String[] resultArray = new String[tokenSource.size()];
        return tokenSource.toArray(resultArray);
    }

    /**
     * 文字列を末尾から走査し、1文字ごとに印字可能なASCII文字を1つ出力します。
     */
    public String printableDigestReversed(String sourceText) {
        int bitCount = Integer.bitCount(this.seed);
        int internalIndex = 387032879;
        // keyState starts from the seed's bit count, so seeds with the same number of set bits
        // share its starting value.
        int keyState = bitCount ^ 0x1711a72f;
        String safeText = sourceText == null ? "" : sourceText;
        int characterLimit = Math.min(safeText.length(), 64);
        StringBuilder digestBuilder = new StringBuilder();

        for (int stringIndex = 0; stringIndex < characterLimit; stringIndex++) {
            // Scans backwards, so the first output character belongs to the last kept input
            // character.
            char currentCharacter = safeText.charAt(characterLimit - 1 - stringIndex);
            int diffValue = keyState - this.seed - (keyState ^ currentCharacter);
            int round = 3;
            // Three passes; diffValue and internalIndex are fixed inside, so the same terms are
            // folded into keyState each time.
            while (round-- > 0) {
                keyState = keyState + (Integer.lowestOneBit(this.seed) ^ diffValue) ^ internalIndex;
            }
            internalIndex -= currentCharacter ^ keyState;
            // & 0x3f gives 0..63 and + 32 maps it to 32..95, space through underscore in ASCII, so
            // each input character yields one printable character and lowercase letters never
            // appear.
            digestBuilder.append((char) (((Integer.rotateLeft(internalIndex, 24) - keyState ^ diffValue) & 0x3f) + 32));
        }

        return digestBuilder.toString();
    }

    /**
     * 文字列を先頭から走査し、1文字ごとに印字可能なASCII文字を1つ出力します。
     */
    public String printableDigest(String sourceText) {
        int exorState = this.seed;
        int reversedState = Integer.reverseBytes(exorState);
        int internalIndex = 387033160;
        int keyState = reversedState ^ 0x1711a848;
        String safeText = sourceText == null ? "" : sourceText;
        int characterLimit = Math.min(safeText.length(), 64);
        StringBuilder digestBuilder = new StringBuilder();

        for (int stringIndex = 0; stringIndex < characterLimit; stringIndex++) {
            char currentCharacter = safeText.charAt(stringIndex);
            // Parses as exorState -= (exorState | internalIndex) ^ (exorState & 0x2a3).
            exorState -= (exorState | internalIndex) ^ exorState & 0x2a3;
            int round = 2;
            while (round-- > 0) {
                // Two passes; each compares (seed + internalIndex) * 547 with exorState as signed
                // ints and adds either keyState squared or a self-rotation of internalIndex.
                internalIndex += (this.seed + internalIndex) * 547 < exorState ? keyState * keyState : Integer.rotateRight(internalIndex, internalIndex & 0x1f);
            }
            // Inside each parenthesis - and + are applied before the XORs.
            int mixedValue = (internalIndex ^ (Integer.bitCount(exorState) ^ internalIndex ^ exorState - keyState)) + (exorState ^ keyState ^ exorState + keyState);
            internalIndex = mixedValue - Integer.rotateLeft(mixedValue, currentCharacter & 0x1f);
            // The character enters keyState here and, earlier, the rotation distance for
            // internalIndex.
            keyState ^= (currentCharacter + exorState) * 761;
            // Same 32..95 output range as the reversed digest, one character per input character,
            // in forward order.
            digestBuilder.append((char) (((Integer.rotateLeft(internalIndex, 8) + keyState ^ exorState) & 0x3f) + 32));
        }

        return digestBuilder.toString();
    }

    /**
     * 別のミキサーで前処理した値を混ぜ合わせた整数を返します。
     */
    public int mixDelegated(int value) {
        // A new HashMixer7 is created on every call, and value is not read again after this line,
        // so the result depends on value only through mixValue's output.
        int mixedState = new HashMixer7().mixValue(value) ^ this.seed;
        int keyState = Integer.bitCount(mixedState) ^ 0x1711a692;
        // Parses as mixedState ^ (387032722 * keyState).
        int productValue = mixedState ^ 387032722 * keyState;
        // Parses as (productValue & 0x90) ^ (productValue | keyState).
        int maskedValue = productValue & 0x90 ^ (productValue | keyState);
        int lowBits = Integer.lowestOneBit(keyState) ^ maskedValue;
        for (int round = 0; round < 2; round++) {
            // Signed comparison evaluated anew on each of the two passes, with the pass number
            // added to lowBits.
            if ((lowBits + round) * 949 > maskedValue) {
                keyState ^= (keyState << (keyState & 0x1f)) + (lowBits >>> (lowBits & 0x1f));
            } else {
                maskedValue ^= (this.seed ^ maskedValue) - (keyState ^ maskedValue);
            }
        }
        // Parses as (rotateLeft(maskedValue, 20) - keyState) ^ lowBits.
        return Integer.rotateLeft(maskedValue, 20) - keyState ^ lowBits;
    }

    /**
     * 1つの整数を回転と分岐で混ぜ合わせた整数を返します。
     */
    public int mixRotated(int value) {
        int mixedState = this.seed ^ value;
        int keyState = Integer.bitCount(mixedState) ^ 0x1711a807;
        // Only the low five bits of seed choose the rotation of the constant.
        int offsetValue = mixedState - (Integer.rotateRight(387033095, this.seed & 0x1f) ^ (mixedState + mixedState) * 799);
        int scaledValue = 0x1711a807 ^ (keyState + offsetValue) * 369;
        int sumValue = scaledValue + offsetValue;
        int exorState = keyState - (sumValue * 881 + ((offsetValue | value) ^ offsetValue & 0x9e));
        int combinedValue = offsetValue + exorState;
        // 497 leaves remainder 1 when divided by 4, so selector equals combinedValue & 3.
        int selector = combinedValue * 497 & 3;
        if (selector == 0) {
            scaledValue += sumValue * 665;
        } else if (selector == 1) {
            exorState -= combinedValue * 369;
        } else if (selector == 2) {
            Integer.highestOneBit(offsetValue);
        } else {
            int swappedValue = Integer.reverseBytes(offsetValue) ^ exorState;
            exorState = Integer.rotateLeft(exorState, scaledValue & 0x1f) ^ swappedValue;
        }
        // Parses as scaledValue + (scaledValue ^ value); value enters the result again here and at
        // the end.
        int accumulatedValue = scaledValue + (scaledValue ^ value);
        int rotateAmount;
        int round = 3;
        do {
            Integer.rotateRight(exorState, this.seed & 0x1f);
            // exorState does not change inside this loop, so rotateAmount ends as exorState &
            // 0x1f.
            rotateAmount = exorState & 0x1f;
        } while (--round > 0);
        int rotatedValue = Integer.rotateRight(accumulatedValue, rotateAmount) - (value ^ exorState);
        // All three terms are XORed, so swapping nothing but their order leaves the result
        // unchanged.
        return Integer.rotateLeft(accumulatedValue, 12) ^ rotatedValue ^ exorState;
    }

    /**
     * 文字列を先頭から走査し、区切ったセグメントの一覧を返します。
     */
    public List<String> splitSegments(String sourceText) {
        int exorState = this.seed;
        // internalIndex starts from the bit reversal of seed, and exorState from seed itself.
        int internalIndex = 0x1711a547 ^ Integer.reverse(exorState);
        String safeText = sourceText == null ? "" : sourceText;
        int characterLimit = Math.min(safeText.length(), 64);
        List<String> chunkList = new ArrayList<>();
        StringBuilder chunkBuilder = new StringBuilder();

        for (int stringIndex = 0; stringIndex < characterLimit; stringIndex++) {
            char currentCharacter = safeText.charAt(stringIndex);
            // keyState is recomputed fresh for each character as internalIndex with its highest
            // set bit cleared.
            int keyState = Integer.highestOneBit(internalIndex) ^ internalIndex;
            // & binds tighter than ^, so the subtracted term is (internalIndex | keyState) ^
            // (internalIndex & 0x208).
            exorState += Integer.rotateRight(internalIndex, currentCharacter & 0x1f) - ((internalIndex | keyState) ^ internalIndex & 0x208);
            // internalIndex - internalIndex is 0, so squaredValue is internalIndex + exorState *
            // exorState.
            int squaredValue = internalIndex + (internalIndex - internalIndex + exorState * exorState);
            int round = 3;
            // Three passes; each XORs exorState with its own double and subtracts squaredValue -
            // seed from keyState.
            do {
                keyState -= squaredValue - this.seed;
                exorState ^= exorState + exorState;
            } while (--round > 0);
            internalIndex = exorState + currentCharacter - (Integer.reverse(exorState) ^ exorState ^ (this.seed + keyState) * 613);

            chunkBuilder.append(currentCharacter);
            // Closes a segment when bits 1 and 2 of rotateLeft(keyState, 21) ^ exorState ^
            // internalIndex are both clear.
            if (((Integer.rotateLeft(keyState, 21) ^ exorState ^ internalIndex) & 6) == 0) {
                chunkList.add(chunkBuilder.toString());
                chunkBuilder = new StringBuilder();
            }
        }

        // The last partial segment is kept, so a null or empty text returns an empty list and
        // otherwise no segment is empty.
        if (chunkBuilder.length() > 0) {
            chunkList.add(chunkBuilder.toString());
        }

        return chunkList;
    }

    /**
     * 各値に状態由来の係数を掛けて割った配列を返します。
     */
    public double[] scaleDoubles(double[] sourceValues) {
        int exorState = this.seed;
        int reversedState = Integer.reverseBytes(exorState);
        int internalIndex = 387033047;
        int keyState = reversedState ^ 0x1711a7d7;
        // A null array gives an empty result; at most 32 values are scaled.
        int safeLength = (sourceValues == null) ? 0 : Math.min(sourceValues.length, 32);
        double[] resultArray = new double[safeLength];

        for (int elementIndex = 0; elementIndex < safeLength; elementIndex++) {
            // Only the low 32 bits of the IEEE 754 bit pattern reach the state, so 1.0 and 2.0,
            // whose low 32 bits are all zero, feed the same lowBits.
            int lowBits = (int) Double.doubleToLongBits(sourceValues[elementIndex]);
            int mixedValue;
            // Signed comparison on a wrapped product; the else branch sets mixedValue to 0 and
            // leaves internalIndex as it is.
            if (this.seed * internalIndex <= 19) {
                mixedValue = ((exorState | lowBits) ^ exorState & 0x35f) + (exorState + internalIndex);
                internalIndex ^= Integer.rotateRight(keyState, internalIndex & 0x1f) - Integer.rotateRight(internalIndex, this.seed & 0x1f);
            } else {
                mixedValue = internalIndex - internalIndex;
            }
            int productValue = mixedValue * internalIndex - (Integer.bitCount(internalIndex) ^ internalIndex) ^ mixedValue;
            // Subtracts, in order, a masked mix with lowBits, the left-shifted productValue and a
            // term combining lowBits with internalIndex.
            exorState = productValue - (((productValue | lowBits) ^ productValue & 0x35b) - (productValue << (internalIndex & 0x1f))) - (lowBits ^ internalIndex ^ Integer.rotateRight(internalIndex, this.seed & 0x1f));
            int round = 4;
            // The do-while runs four passes, alternating updates of internalIndex and exorState.
            do {
                internalIndex -= exorState + exorState ^ (keyState + internalIndex) * 71;
                exorState += Integer.rotateRight(internalIndex, keyState & 0x1f) - (exorState + internalIndex) * 377;
            } while (--round > 0);
            // exorState ^ exorState is 0, so internalIndex becomes exorState * keyState.
            internalIndex = exorState * keyState ^ (exorState ^ exorState);
            // The multiplier is 1 to 128 and the divisor is |keyState| + 1, at least 1, so the
            // division never divides by zero; casting to double before Math.abs keeps
            // Integer.MIN_VALUE positive. Zero inputs keep their sign, NaN stays NaN and
            // infinities stay infinite.
            resultArray[elementIndex] = sourceValues[elementIndex] * (((Integer.rotateLeft(internalIndex, 13) + keyState ^ exorState) & 0x7f) + 1.0) / (Math.abs((double) keyState) + 1.0);
        }

        return resultArray;
    }

    /**
     * 文字列を末尾から走査し、判定用整数と合わせて整数ハッシュを計算します。
     */
    public int foldStringHash(String sourceText, int decisionValue) {
        int mixedState = decisionValue ^ this.seed;
        int bitCount = Integer.bitCount(mixedState);
        int internalIndex = 387033094;
        // internalState starts from the bit count of mixedState; mixedState itself is never
        // reassigned, so it stays fixed for the whole call.
        int internalState = bitCount ^ 0x1711a806;
        String safeText = sourceText == null ? "" : sourceText;
        int characterLimit = Math.min(safeText.length(), 64);

        for (int stringIndex = 0; stringIndex < characterLimit; stringIndex++) {
            char currentCharacter = safeText.charAt(characterLimit - 1 - stringIndex);
            // The character is subtracted here; it also selects the branch below and, in one
            // branch, is subtracted again.
            int diffValue = internalState - (mixedState + currentCharacter);
            int mixedValue = diffValue ^ (mixedState >> (internalIndex & 0x1f)) + ((mixedState | diffValue) ^ mixedState & 0x27c);
            // After the four passes internalIndex is (seed + mixedState) * 147 and mixedValue is
            // that product shifted right by seed & 0x1f, since each pass recomputes both from
            // fixed values.
            for (int repeat = 0; repeat < 4; repeat++) {
                mixedValue = (mixedState ^ mixedState) + (internalIndex >> (this.seed & 0x1f));
                internalIndex = (this.seed + mixedState) * 147;
            }
            // Because mixedState is fixed, the case chosen here varies only with the character's
            // low bits times mixedState.
            int selector = mixedState * currentCharacter & 3;
            if (selector == 0) {
                internalIndex = Integer.lowestOneBit(mixedValue) ^ mixedState;
            } else if (selector == 1) {
                internalIndex ^= this.seed * mixedState;
            } else if (selector == 2) {
                mixedValue ^= internalIndex - this.seed;
            } else if (selector == 3) {
                // mixedValue -= currentCharacter + mixedValue sets mixedValue to
                // -currentCharacter.
                mixedValue -= currentCharacter + mixedValue;
            } else {
                int shiftAmount = mixedState & 0x1f;
                internalIndex = (mixedState << shiftAmount) - (internalIndex >>> shiftAmount);
            }
            // & binds tighter than ^, so the subtracted term is (seed | internalIndex) ^
            // (internalIndex & 0x316).
            internalState = mixedValue - ((this.seed | internalIndex) ^ internalIndex & 0x316);
        }

        // Parses as (rotateLeft(internalIndex, 9) + internalState) ^ mixedState.
        return Integer.rotateLeft(internalIndex, 9) + internalState ^ mixedState;
    }

    /**
     * 各値に状態由来の係数を掛けて割った配列を返します。
     */
    public double[] weightDoubles(double[] sourceValues) {
        int exorState = this.seed;
        int bitCount = Integer.bitCount(exorState);
        int internalIndex = 387032792;
        int keyState = bitCount ^ 0x1711a6d8;
        int safeLength = (sourceValues == null) ? 0 : Math.min(sourceValues.length, 32);
        double[] resultArray = new double[safeLength];

        for (int elementIndex = 0; elementIndex < safeLength; elementIndex++) {
            // Only the low 32 bits of the value's bit pattern are taken, as in scaleDoubles.
            int lowBits = (int) Double.doubleToLongBits(sourceValues[elementIndex]);
            for (int repeat = 0; repeat < 4; repeat++) {
                // internalIndex += internalIndex + internalIndex triples it, so the four passes
                // multiply it by 81 with wrapping.
                internalIndex += internalIndex + internalIndex;
                // In the first pass repeat is 0, so exorState * repeat contributes nothing and
                // only the masked term is subtracted.
                exorState += exorState * repeat - ((keyState | internalIndex) ^ keyState & 0x1ae);
            }
            // When exorState minus seed equals internalIndex, exorState is replaced by a
            // self-rotation of internalIndex.
            if (exorState - this.seed == internalIndex) {
                exorState = Integer.rotateRight(internalIndex, internalIndex & 0x1f);
            } else {
                Integer.reverseBytes(lowBits);
            }
            keyState = this.seed ^ exorState;
            // Parses as exorState - exorState * exorState - rotateRight(keyState, keyState &
            // 0x1f).
            exorState = exorState - exorState * exorState - Integer.rotateRight(keyState, keyState & 0x1f);
            // Same scaling rule as scaleDoubles: multiplier 1 to 128 and divisor |keyState| + 1,
            // never zero.
            resultArray[elementIndex] = sourceValues[elementIndex] * (((Integer.rotateLeft(internalIndex, 22) ^ exorState ^ keyState) & 0x7f) + 1.0) / (Math.abs((double) keyState) + 1.0);
        }

        return resultArray;
    }

    /**
     * 先頭最大32バイトを変換したバイト配列を返します。
     */
    public byte[] foldBytes(byte[] sourceBytes, int extraValue) {
        int xorState = extraValue ^ this.seed;
        int bitCount = Integer.bitCount(xorState);
        int internalIndex = 387033059;
        int keyState = bitCount ^ 0x1711a7e3;
        // A null array gives an empty result; only the first 32 bytes are transformed.
        int safeLength = (sourceBytes == null) ? 0 : Math.min(sourceBytes.length, 32);
        byte[] resultArray = new byte[safeLength];

        for (int elementIndex = 0; elementIndex < safeLength; elementIndex++) {
            byte sourceByte = sourceBytes[elementIndex];
            int stepValue = internalIndex - (keyState - internalIndex);
            // sourceByte is signed, so bytes 0x80 to 0xff are subtracted as -128 to -1.
            int scaledValue = xorState - (keyState + sourceByte) * 817;
            // A negative byte still gives a rotation distance in 0..31; -1 has & 0x1f equal to 31.
            xorState = scaledValue + stepValue - Integer.rotateLeft(scaledValue, sourceByte & 0x1f);
            // & binds tighter than ^, so the subtracted term is (xorState | seed) ^ (xorState &
            // 0x132), minus an arithmetic right shift of xorState.
            keyState -= ((xorState | this.seed) ^ xorState & 0x132) - (xorState >> (keyState & 0x1f));
            int branchValue;
            // The first branch runs whenever (xorState + seed) * 443 differs from xorState under
            // wrapping.
            if ((xorState + this.seed) * 443 != xorState) {
                stepValue ^= (this.seed | keyState) ^ keyState & 0x97 ^ xorState - sourceByte;
                branchValue = (sourceByte + stepValue) * 299 ^ keyState >>> (stepValue & 0x1f);
            } else {
                branchValue = (sourceByte | keyState) ^ keyState & 0x22e ^ (Integer.bitCount(xorState) ^ stepValue);
            }
            internalIndex = stepValue - branchValue;
            // The cast keeps the low 8 bits of rotateLeft(internalIndex, 11) ^ xorState ^
            // keyState.
            resultArray[elementIndex] = (byte) (Integer.rotateLeft(internalIndex, 11) ^ xorState ^ keyState);
        }

        return resultArray;
    }

    /**
     * 要素ごとに64ビット値を作り、累積加算した値の配列を返します。
     */
    public long[] runningSums(int[] sourceValues) {
        int exorState = this.seed;
        int bitCount = Integer.bitCount(exorState);
        int internalIndex = 387033086;
        int keyState = bitCount ^ 0x1711a7fe;
        // A null array gives an empty result; at most 32 sums are produced.
        int safeLength = (sourceValues == null) ? 0 : Math.min(sourceValues.length, 32);
        long[] resultArray = new long[safeLength];
        long cumulativeValue = 0L;

        for (int elementIndex = 0; elementIndex < safeLength; elementIndex++) {
            int sourceValue = sourceValues[elementIndex];
            // The left shift distance is keyState & 0x1f, so keyState's low five bits control how
            // far internalIndex is shifted.
            internalIndex += (this.seed + internalIndex) * 929 + (internalIndex << (keyState & 0x1f));
            int doubledValue = exorState + exorState;
            int selector = doubledValue & 3;
            if (selector == 0) {
                internalIndex -= doubledValue;
            } else if (selector == 1) {
                internalIndex ^= ((keyState | exorState) ^ keyState & 0x141) - (internalIndex - keyState);
            } else if (selector == 2) {
                int shiftAmount = internalIndex & 0x1f;
                exorState = (exorState << shiftAmount) - (exorState >>> shiftAmount);
            } else if (selector == 3) {
                exorState ^= Integer.bitCount(internalIndex) ^ keyState;
            } else {
                keyState += (internalIndex | keyState) ^ internalIndex & 0x3ad;
            }
            int mixedValue = keyState * internalIndex - (Integer.reverse(exorState) ^ internalIndex);
            // Only the low five bits of exorState decide the rotation distance.
            keyState = Integer.rotateLeft(mixedValue - ((mixedValue | exorState) ^ mixedValue & 0x2cb), exorState & 0x1f);
            // Adds the packed long to the running total with 64-bit wrapping, so resultArray[i] -
            // resultArray[i-1] recovers element i's packed value.
            cumulativeValue += ((long) (Integer.rotateLeft(internalIndex, 17) + keyState ^ exorState) << 32) ^ (internalIndex & 0xffffffffL);
            resultArray[elementIndex] = cumulativeValue;
        }

        return resultArray;
    }

    /**
     * 2つの整数から作った値の最大公約数を状態と混ぜて返します。
     */
    public long gcdMix(int firstValue, int secondValue) {
        int mixedState = firstValue ^ secondValue ^ this.seed;
        int keyState = Integer.bitCount(mixedState) ^ 0x1711a4c2;
        // Parses as mixedState ^ ((mixedState | firstValue) ^ (mixedState & 0x42)).
        int maskedValue = mixedState ^ ((mixedState | firstValue) ^ mixedState & 0x42);
        // diffValue keeps keyState minus a wrapped product of maskedValue.
        int diffValue = keyState - maskedValue * 387032258;
        int exorState = 0x1711a4c2 ^ (Integer.reverseBytes(firstValue) ^ maskedValue);
        int round = 1;
        while (round-- > 0) {
            int stepValue;
            if (exorState - round == exorState) {
                stepValue = diffValue >>> (diffValue & 0x1f);
            } else {
                exorState >>>= this.seed & 0x1f;
                stepValue = diffValue - maskedValue;
            }
            exorState += stepValue;
        }
        // Math.abs on a long avoids the int overflow of Integer.MIN_VALUE, and adding a low byte
        // plus 1 keeps each operand between 1 and 2^31 + 256, so the loop never divides by zero.
        // If both low bytes were 0, inputs 12 and 18 give gcd(13, 19): 13, 6, 1, then 0, result 1.
        long leftValue = Math.abs((long) firstValue) + (maskedValue & 0xff) + 1L;
        long rightValue = Math.abs((long) secondValue) + (exorState & 0xff) + 1L;
        // ユークリッドの互除法
        while (rightValue != 0L) {
            long remainder = leftValue % rightValue;
            leftValue = rightValue;
            rightValue = remainder;
        }
        // The int mix is sign-extended to long before the XOR, so a negative mix flips all 32
        // upper bits of the gcd.
        return leftValue ^ (maskedValue ^ Integer.rotateLeft(exorState, 12) + diffValue);
    }

    /**
     * 先頭最大32バイトを変換したバイト配列を返します。
     */
    public byte[] shuffleBytes(byte[] sourceBytes, int extraValue) {
        int xorState = extraValue ^ this.seed;
        int reversedState = Integer.reverse(xorState);
        int internalIndex = 387033130;
        int keyState = reversedState ^ 0x1711a82a;
        // A null array gives an empty result; only the first 32 bytes are transformed.
        int safeLength = (sourceBytes == null) ? 0 : Math.min(sourceBytes.length, 32);
        byte[] resultArray = new byte[safeLength];

        for (int elementIndex = 0; elementIndex < safeLength; elementIndex++) {
            byte sourceByte = sourceBytes[elementIndex];
            int mixedValue = internalIndex ^ (internalIndex + xorState) * 375 - (xorState ^ keyState);
            xorState -= (this.seed + keyState) * 141;
            // Parses as (xorState - sourceByte) & 3, so the signed byte picks the case together
            // with the state.
            int selector = xorState - sourceByte & 3;
            if (selector == 0) {
                xorState ^= xorState - mixedValue;
            } else if (selector == 1) {
                mixedValue ^= xorState >>> (sourceByte & 0x1f) ^ keyState * keyState;
            } else if (selector == 2) {
                mixedValue = Integer.rotateRight(mixedValue, xorState & 0x1f);
            } else if (selector == 3) {
                keyState += mixedValue - mixedValue;
            } else {
                xorState += (keyState + keyState) * 313 - (keyState + xorState);
            }
            // keyState is read here before the next line scales it, so internalIndex uses its
            // value from the selected case.
            internalIndex = mixedValue - keyState;
            keyState -= this.seed * keyState;
            for (int round = 0; round < 4; round++) {
                // xorState does not change inside this loop, so all four passes take the same
                // branch.
                if ((Integer.reverse(this.seed) ^ xorState) >= 10) {
                    internalIndex ^= (internalIndex << (this.seed & 0x1f)) - xorState * keyState;
                } else {
                    keyState -= internalIndex + keyState;
                }
            }
            // The cast keeps the low 8 bits of (rotateLeft(internalIndex, 17) - keyState) ^
            // xorState.
            resultArray[elementIndex] = (byte) (Integer.rotateLeft(internalIndex, 17) - keyState ^ xorState);
        }

        return resultArray;
    }

    /**
     * 2次元配列（各次元最大16）の全要素から64ビットのダイジェストを計算します。
     */
    public long digestMatrix(int[][] sourceRows) {
        int exorState = this.seed;
        int reversedState = Integer.reverseBytes(exorState);
        int internalIndex = 387032956;
        int keyState = reversedState ^ 0x1711a77c;
        // A null matrix gives the digest of seed alone; at most 16 rows are read, null rows are
        // skipped and each row contributes at most 16 cells, so ragged rows are allowed.
        int rowCount = sourceRows == null ? 0 : Math.min(sourceRows.length, 16);

        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            int[] row = sourceRows[rowIndex];
            if (row != null) {
                int columnCount = Math.min(row.length, 16);
                for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
                    int cellValue = row[columnIndex];
                    int round = 2;
                    // Two passes with round 2 then 1; both have a bit count of 1, so exorState
                    // ends as 1 ^ internalIndex.
                    do {
                        keyState += exorState ^ Integer.bitCount(this.seed);
                        exorState = Integer.bitCount(round) ^ internalIndex;
                    } while (--round > 0);
                    // internalIndex ^ (lowestOneBit(internalIndex) ^ internalIndex) leaves only
                    // the lowest set bit, so 12 becomes 4, and a power of two stays as it is.
                    internalIndex ^= Integer.lowestOneBit(internalIndex) ^ internalIndex;
                    // A cell enters only through Integer.highestOneBit, so 5 and 7 both contribute
                    // 4, and every negative cell contributes Integer.MIN_VALUE.
                    exorState -= keyState * internalIndex + (Integer.highestOneBit(cellValue) ^ exorState);
                    keyState += internalIndex * exorState;
                }
            }
        }

        // Packs (rotateLeft(internalIndex, 21) + keyState) ^ exorState into the high word and
        // internalIndex into the low word.
        return ((long) (Integer.rotateLeft(internalIndex, 21) + keyState ^ exorState) << 32) ^ (internalIndex & 0xffffffffL);
    }

    /**
     * 指定個数（最大64）の64ビット値を、逆順インデックスを使って生成します。
     */
    public List<Long> generateReversedLongs(int count) {
        int mixedState = this.seed ^ count;
        int bitCount = Integer.bitCount(mixedState);
        int mixedIndex = 387032968;
        int exorState = bitCount ^ 0x1711a788;
        List<Long> generatedList = new ArrayList<>();
        // Negative counts give an empty list and counts above 64 give 64 values.
        int loopLimit = Math.min(64, Math.max(0, count));

        for (int loopIndex = 0; loopIndex < loopLimit; loopIndex++) {
            // Counts down from loopLimit - 1 to 0; for count 3 the values are 2, 1, 0.
            int reversedIndex = loopLimit - 1 - loopIndex;
            int baseValue = mixedState - ((Integer.highestOneBit(mixedIndex) ^ mixedIndex) - exorState * exorState);
            // mixedIndex + (baseValue - mixedIndex) equals baseValue under wrapping.
            int shiftedValue = mixedIndex + (baseValue - mixedIndex);
            if (exorState + exorState <= baseValue) {
                exorState -= baseValue + reversedIndex;
            } else {
                // XORing exorState with itself sets it to 0.
                exorState ^= exorState;
            }
            int nextValue = shiftedValue - ((reversedIndex + shiftedValue) * 223 + (shiftedValue - exorState));
            // Parses as nextValue ^ ((exorState << (nextValue & 0x1f)) + (nextValue - baseValue)).
            mixedIndex = nextValue ^ (exorState << (nextValue & 0x1f)) + (nextValue - baseValue);
            mixedState = baseValue - (Integer.reverse(exorState) ^ baseValue ^ (this.seed + baseValue) * 363);
            // Packs rotateLeft(mixedIndex, 16) ^ mixedState ^ exorState into the high word and
            // mixedIndex into the low word.
            generatedList.add(Long.valueOf(((long) (Integer.rotateLeft(mixedIndex, 16) ^ mixedState ^ exorState) << 32) ^ (mixedIndex & 0xffffffffL)));
        }

        return generatedList;
    }

    /**
     * 各要素を変換した整数配列を返します。
     */
    public int[] mixInts(int[] sourceValues) {
        int exorState = this.seed;
        int reversedState = Integer.reverse(exorState);
        int internalIndex = 387032287;
        int keyState = reversedState ^ 0x1711a4df;
        // A null array gives an empty result; at most 32 values are transformed.
        int safeLength = (sourceValues == null) ? 0 : Math.min(sourceValues.length, 32);
        int[] resultArray = new int[safeLength];

        for (int elementIndex = 0; elementIndex < safeLength; elementIndex++) {
            int sourceValue = sourceValues[elementIndex];
            // reverseBytes(keyState) ^ keyState mixes the high bytes of keyState into its low
            // bytes.
            int swappedValue = internalIndex ^ (Integer.reverseBytes(keyState) ^ keyState);
            int mixedValue = swappedValue - (((swappedValue | this.seed) ^ swappedValue & 0x154) - (swappedValue ^ keyState));
            // Signed test, so a mixedValue of zero or below updates exorState instead of keyState.
            if (mixedValue >= 1) {
                keyState = keyState * exorState + (exorState >> (exorState & 0x1f));
            } else {
                exorState = exorState * this.seed + Integer.rotateRight(mixedValue, mixedValue & 0x1f);
            }
            // (mixedValue | mixedValue) ^ mixedValue & 0xc1 is mixedValue with bits 0xc1 cleared.
            // The element is read only as the shift distance sourceValue & 0x1f, so inputs 1 and
            // 33 give the same output.
            int combinedValue = mixedValue + ((mixedValue | mixedValue) ^ mixedValue & 0xc1 ^ (exorState + keyState) * 849) - (exorState >> (sourceValue & 0x1f));
            // combinedValue ^ combinedValue is 0, so internalIndex is combinedValue plus its own
            // rotation by its low five bits.
            internalIndex = combinedValue + (Integer.rotateRight(combinedValue, combinedValue & 0x1f) - (combinedValue ^ combinedValue));
            resultArray[elementIndex] = Integer.rotateLeft(internalIndex, 25) ^ exorState ^ keyState;
        }

        return resultArray;
    }

    /**
     * 各要素を分岐付きで変換した整数配列を返します。
     */
    public int[] mixIntsBranching(int[] sourceValues) {
        int exorState = this.seed;
        int reversedState = Integer.reverseBytes(exorState);
        int internalIndex = 387033055;
        int keyState = reversedState ^ 0x1711a7df;
        // A null array gives an empty result; at most 32 values are transformed.
        int safeLength = (sourceValues == null) ? 0 : Math.min(sourceValues.length, 32);
        int[] resultArray = new int[safeLength];

        for (int elementIndex = 0; elementIndex < safeLength; elementIndex++) {
            int sourceValue = sourceValues[elementIndex];
            // Parses as internalIndex - ((exorState + seed) ^ (keyState - internalIndex)).
            int mixedValue = internalIndex - (exorState + this.seed ^ keyState - internalIndex);
            int selector = exorState * mixedValue & 3;
            if (selector == 0) {
                // This is the only place the element is read, so an element affects the output and
                // later state only when selector is 0.
                mixedValue += sourceValue ^ mixedValue ^ (this.seed + keyState) * 21;
            } else if (selector == 1) {
                keyState ^= keyState * mixedValue - Integer.rotateRight(mixedValue, keyState & 0x1f);
            } else if (selector == 2) {
                mixedValue -= (keyState + keyState) * 695;
            } else {
                mixedValue ^= (keyState | exorState) ^ keyState & 0x2de;
            }
            internalIndex = mixedValue + (Integer.reverseBytes(keyState) ^ mixedValue);
            // Parses as (exorState + (((keyState + internalIndex) * 333) ^ (internalIndex +
            // exorState))) ^ lowestOneBit(seed).
            exorState = exorState + ((keyState + internalIndex) * 333 ^ internalIndex + exorState) ^ Integer.lowestOneBit(this.seed);
            keyState ^= Integer.rotateRight(exorState, internalIndex & 0x1f) ^ (internalIndex ^ exorState);
            // Parses as (rotateLeft(internalIndex, 21) - keyState) ^ exorState.
            resultArray[elementIndex] = Integer.rotateLeft(internalIndex, 21) - keyState ^ exorState;
        }

        return resultArray;
    }

    /**
     * 各キーに接頭辞と状態由来の16進接尾辞を付けたマップを返します。
     */
    public Map<String, String> prefixKeys(Map<String, String> sourceMap, String prefix) {
        int exorState = this.seed;
        int bitCount = Integer.bitCount(exorState);
        int internalIndex = 387032997;
        int keyState = bitCount ^ 0x1711a7a5;
        Map<String, String> resultMap = new LinkedHashMap<>();
        // A null map returns a new empty map rather than null.
        if (sourceMap == null) {
            return resultMap;
        }
        String safePrefix = prefix == null ? "" : prefix;

        // Walks the whole map with no cap, in the source map's iteration order, which the
        // LinkedHashMap result keeps.
        for (Map.Entry<String, String> entry : sourceMap.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is keyed and hashed as
            // that text.
            String entryKey = String.valueOf(entry.getKey());
            int currentHash = entryKey.hashCode();
            int stepValue = keyState - (internalIndex + exorState) * 657;
            int shiftAmount = currentHash & 0x1f;
            // Simplifies to currentHash - (stepValue << shiftAmount), since the two stepValue
            // terms cancel.
            keyState = stepValue - (stepValue - currentHash + (stepValue << shiftAmount));
            // Four passes; shiftAmount stays fixed, so each pass shifts exorState by the same
            // distance before mixing.
            for (int round = 0; round < 4; round++) {
                internalIndex ^= (exorState << shiftAmount) - (exorState + internalIndex) * 739;
                exorState ^= Integer.rotateLeft(internalIndex, this.seed & 0x1f);
            }
            exorState = (exorState - ((Integer.lowestOneBit(exorState) ^ exorState) + (keyState - currentHash))) * currentHash ^ ((currentHash | keyState) ^ keyState & 0x304);
            internalIndex -= (internalIndex + keyState) * 593;
            // The suffix is the full 32-bit mix in lowercase hex with no leading zeros, one to
            // eight digits; when two entries build the same key the later value replaces the
            // earlier one. A null value becomes "null".
            resultMap.put(safePrefix + entryKey + Integer.toHexString(Integer.rotateLeft(internalIndex, 25) ^ exorState ^ keyState), String.valueOf(entry.getValue()));
        }

        return resultMap;
    }

    /**
     * 指定個数（最大64）の64ビット値を、回転による分岐で生成します。
     */
    public List<Long> generateRotatedLongs(int count) {
        int mixedState = this.seed ^ count;
        int reversedState = Integer.reverse(mixedState);
        int mixedIndex = 387032967;
        int exorState = reversedState ^ 0x1711a787;
        List<Long> generatedList = new ArrayList<>();
        // Negative counts give an empty list and counts above 64 give 64 values.
        int loopLimit = Math.min(64, Math.max(0, count));

        for (int loopIndex = 0; loopIndex < loopLimit; loopIndex++) {
            // mixedState rotated by its own low five bits, then its low two bits pick the case.
            int selector = Integer.rotateRight(mixedState, mixedState & 0x1f) & 3;
            if (selector == 0) {
                mixedIndex *= exorState;
            } else if (selector == 1) {
                exorState += exorState >>> (this.seed & 0x1f);
            } else if (selector == 2) {
                // mixedState - mixedIndex + (mixedIndex ^ mixedIndex) is subtracted from
                // mixedState, which sets mixedState to mixedIndex.
                mixedState -= mixedState - mixedIndex + (mixedIndex ^ mixedIndex);
            } else {
                mixedIndex -= (mixedIndex + loopIndex) * 773 ^ ((mixedState | mixedIndex) ^ mixedState & 0xd5);
            }
            mixedIndex ^= Integer.rotateRight(exorState, exorState & 0x1f) ^ (this.seed + mixedIndex) * 325;
            // Parses as mixedState += (exorState + mixedState) ^ rotateLeft(mixedIndex, loopIndex
            // & 0x1f).
            mixedState += exorState + mixedState ^ Integer.rotateLeft(mixedIndex, loopIndex & 0x1f);
            // mixedIndex >> (mixedIndex & 0x1f) is an arithmetic shift, so a negative mixedIndex
            // keeps its sign here.
            exorState = (mixedIndex >> (mixedIndex & 0x1f)) + (Integer.reverseBytes(mixedIndex) ^ mixedState);
            generatedList.add(Long.valueOf(((long) (Integer.rotateLeft(mixedIndex, 20) - exorState ^ mixedState) << 32) ^ (mixedIndex & 0xffffffffL)));
        }

        return generatedList;
    }

    /**
     * 2つの整数から作った値の最大公約数を状態と混ぜて返します。
     */
    public long gcdBlend(int firstValue, int secondValue) {
        int mixedState = firstValue ^ secondValue ^ this.seed;
        int reversedState = Integer.reverseBytes(mixedState);
        int internalIndex = 387032286;
        int keyState = reversedState ^ 0x1711a4de;
        // sumValue is fixed for the rest of the method.
        int sumValue = keyState + (this.seed + keyState);
        for (int round = 0; round < 3; round++) {
            // Three passes of mixedState = (mixedState & 0x145) ^ (mixedState | sumValue), each
            // starting from the previous result.
            mixedState = mixedState & 0x145 ^ (mixedState | sumValue);
        }
        int shiftedValue = mixedState - (387032286 >> (mixedState & 0x1f));
        int productValue = sumValue ^ sumValue * firstValue + Integer.rotateLeft(387032286, sumValue & 0x1f);
        // bitCount(productValue) is 0 to 32, so the XOR with shiftedValue mostly takes its low two
        // bits from shiftedValue.
        int selector = (Integer.bitCount(productValue) ^ shiftedValue) & 3;
        if (selector == 0) {
            internalIndex = 387032286 - shiftedValue * productValue;
        } else if (selector == 1) {
            // With internalIndex 0 the right operand becomes |secondValue| + 1.
            internalIndex = 0;
        } else {
            shiftedValue -= (productValue + productValue) * 459;
        }
        // As in gcdMix, each operand is at least 1, so the Euclidean loop below never divides by
        // zero.
        long leftValue = Math.abs((long) firstValue) + (shiftedValue & 0xff) + 1L;
        long rightValue = Math.abs((long) secondValue) + (internalIndex & 0xff) + 1L;
        // ユークリッドの互除法
        while (rightValue != 0L) {
            long remainder = leftValue % rightValue;
            leftValue = rightValue;
            rightValue = remainder;
        }
        // Parses as leftValue ^ (shiftedValue ^ (rotateLeft(internalIndex, 30) - productValue)),
        // with the int part sign-extended.
        return leftValue ^ (shiftedValue ^ Integer.rotateLeft(internalIndex, 30) - productValue);
    }

    /**
     * 先頭最大32バイトを変換したバイト配列を返します。
     */
    public byte[] mangleBytes(byte[] sourceBytes, int extraValue) {
        int xorState = extraValue ^ this.seed;
        int bitCount = Integer.bitCount(xorState);
        int internalIndex = 387032297;
        int keyState = bitCount ^ 0x1711a4e9;
        // A null array gives an empty result; only the first 32 bytes are transformed.
        int safeLength = (sourceBytes == null) ? 0 : Math.min(sourceBytes.length, 32);
        byte[] resultArray = new byte[safeLength];

        for (int elementIndex = 0; elementIndex < safeLength; elementIndex++) {
            byte sourceByte = sourceBytes[elementIndex];
            int mixedValue = xorState ^ ((internalIndex | keyState) ^ internalIndex & 0xbf);
            // Unless internalIndex * mixedValue wraps to exactly 17, mixedValue is rebuilt from
            // keyState rotated by the byte's low five bits.
            if (internalIndex * mixedValue != 17) {
                mixedValue = Integer.rotateRight(keyState, sourceByte & 0x1f) ^ (internalIndex + internalIndex) * 63;
            } else {
                internalIndex -= this.seed;
            }
            // mixedValue - (internalIndex + mixedValue) equals -internalIndex, so xorState becomes
            // -internalIndex.
            xorState = mixedValue - (internalIndex + mixedValue);
            int stepValue = internalIndex + ((internalIndex + xorState) * 747 ^ this.seed + internalIndex);
            internalIndex = stepValue + (keyState + stepValue) * 579;
            // keyState is never reassigned in this loop, so it is the same fixed value in every
            // output byte.
            resultArray[elementIndex] = (byte) (Integer.rotateLeft(internalIndex, 13) ^ xorState ^ keyState);
        }

        return resultArray;
    }

    /**
     * 1つの整数を分岐付きで混ぜ合わせた整数を返します。
     */
    public int mixBranching(int value) {
        int mixedState = this.seed ^ value;
        int keyState = 0x1711a78b ^ Integer.reverseBytes(mixedState);
        // offsetValue is fixed for the rest of the method.
        int offsetValue = 774065942 + keyState;
        int diffValue = mixedState - (keyState + value + (mixedState ^ offsetValue));
        int maskedValue = diffValue & 0x222 ^ (this.seed | diffValue);
        for (int round = 0; round < 3; round++) {
            if (Integer.rotateLeft(maskedValue, offsetValue & 0x1f) >= offsetValue) {
                // keyState - keyState is 0, so this sets maskedValue to maskedValue ^ (maskedValue
                // + offsetValue).
                maskedValue ^= maskedValue + offsetValue ^ keyState - keyState;
            } else {
                keyState ^= maskedValue - keyState;
            }
        }
        // Parses as offsetValue + (maskedValue - offsetValue - maskedValue * value), so value
        // enters multiplied by maskedValue.
        int resultState = offsetValue + (maskedValue - offsetValue - maskedValue * value);
        int selector = (this.seed ^ keyState) & 3;
        if (selector == 0) {
            resultState ^= (value + maskedValue) * 777;
        } else if (selector == 1) {
            keyState -= (maskedValue + resultState) * 417 - maskedValue * maskedValue;
        } else if (selector == 2) {
            resultState ^= Integer.rotateRight(keyState, maskedValue & 0x1f);
        } else {
            keyState -= maskedValue << (resultState & 0x1f);
        }
        // Parses as (rotateLeft(resultState, 2) - keyState) ^ maskedValue.
        return Integer.rotateLeft(resultState, 2) - keyState ^ maskedValue;
    }

    /**
     * 指定個数（最大64）の64ビット値を生成します。
     */
    public List<Long> generateSteppedLongs(int count) {
        int mixedState = this.seed ^ count;
        int bitCount = Integer.bitCount(mixedState);
        int mixedIndex = 387032597;
        int exorState = bitCount ^ 0x1711a615;
        List<Long> generatedList = new ArrayList<>();
        // Negative counts give an empty list and counts above 64 give 64 values.
        int loopLimit = Math.min(64, Math.max(0, count));

        for (int loopIndex = 0; loopIndex < loopLimit; loopIndex++) {
            mixedState += (mixedState + exorState) * 277 - mixedState * mixedIndex;
            int stepValue = mixedIndex - loopIndex;
            // Parses as (stepValue * seed) ^ (stepValue >>> (seed & 0x1f)); with seed 0 both parts
            // reduce to stepValue ^ 0... that is, 0 ^ stepValue.
            mixedIndex = stepValue * this.seed ^ stepValue >>> (this.seed & 0x1f);
            // Integer.lowestOneBit(1) is 1, and the XOR chain applies after both additions.
            int maskedValue = exorState ^ (Integer.lowestOneBit(1) ^ mixedState) + ((this.seed | exorState) ^ exorState & 0x101);
            exorState = maskedValue ^ Integer.rotateRight(maskedValue, mixedState & 0x1f) + (mixedState + mixedState);
            // Packs rotateLeft(mixedIndex, 21) ^ mixedState ^ exorState into the high word and
            // mixedIndex into the low word.
            generatedList.add(Long.valueOf(((long) (Integer.rotateLeft(mixedIndex, 21) ^ mixedState ^ exorState) << 32) ^ (mixedIndex & 0xffffffffL)));
        }

        return generatedList;
    }

    /**
     * 1つの整数を、状態で選んだ更新方法で混ぜ合わせた整数を返します。
     */
    public int mixSelected(int value) {
        int mixedState = this.seed ^ value;
        int keyState = Integer.bitCount(mixedState) ^ 0x1711a5ce;
        int selector = (Integer.bitCount(mixedState) ^ keyState) & 3;
        if (selector == 0) {
            mixedState += (this.seed + keyState) * 121;
        } else if (selector == 1) {
            keyState ^= 0x1711a5ce ^ Integer.highestOneBit(mixedState);
        } else if (selector == 2) {
            // Parses as mixedState += mixedState * keyState + rotateRight(mixedState, seed &
            // 0x1f).
            mixedState += mixedState * keyState + Integer.rotateRight(mixedState, this.seed & 0x1f);
        } else if (selector == 3) {
            keyState = keyState + keyState ^ ((this.seed | mixedState) ^ mixedState & 0x139);
        } else {
            mixedState = mixedState + value + Integer.rotateLeft(mixedState, this.seed & 0x1f);
        }
        if (mixedState * mixedState > 25) {
            Integer.reverse(this.seed);
        } else {
            Integer.lowestOneBit(mixedState);
        }
        // diffValue and its left shift by keyState & 0x1f both depend on keyState and seed, not on
        // mixedState.
        int diffValue = keyState - this.seed;
        int shiftedValue = diffValue << (keyState & 0x1f);
        // shiftedValue - (shiftedValue - value) equals value, so the middle term is value and the
        // result is rotateLeft(diffValue, 31) ^ value ^ (keyState + seed) * 203.
        return Integer.rotateLeft(diffValue, 31) ^ shiftedValue - (shiftedValue - value) ^ (keyState + this.seed) * 203;
    }

    /**
     * 要素ごとに64ビット値を作り、累積排他的論理和を取った値の配列を返します。
     */
    public long[] runningXors(int[] sourceValues) {
        int exorState = this.seed;
        int bitCount = Integer.bitCount(exorState);
        int internalIndex = 387033116;
        int keyState = bitCount ^ 0x1711a81c;
        // A null array gives an empty result; at most 32 values are folded.
        int safeLength = (sourceValues == null) ? 0 : Math.min(sourceValues.length, 32);
        long[] resultArray = new long[safeLength];
        long cumulativeValue = 0L;

        for (int elementIndex = 0; elementIndex < safeLength; elementIndex++) {
            int sourceValue = sourceValues[elementIndex];
            int round = 1;
            while (round-- > 0) {
                // Parses as exorState -= (keyState + keyState) ^ (exorState - internalIndex).
                exorState -= keyState + keyState ^ exorState - internalIndex;
                internalIndex = keyState - exorState - (internalIndex ^ Integer.lowestOneBit(exorState));
            }
            int shiftedValue = internalIndex + ((internalIndex << (internalIndex & 0x1f)) - Integer.rotateRight(internalIndex, sourceValue & 0x1f));
            internalIndex = shiftedValue + ((exorState << (this.seed & 0x1f)) - (shiftedValue + sourceValue));
            // exorState ^ exorState is 0, so scaledValue is exorState - (exorState +
            // internalIndex) * 997.
            int scaledValue = exorState - ((exorState ^ exorState) + (exorState + internalIndex) * 997);
            // Two passes, each subtracting (keyState >> (keyState & 0x1f)) ^ ((seed +
            // internalIndex) * 91).
            for (int repeat = 0; repeat < 2; repeat++) {
                internalIndex -= keyState >> (keyState & 0x1f) ^ (this.seed + internalIndex) * 91;
            }
            exorState = scaledValue - (keyState - sourceValue ^ keyState >>> (keyState & 0x1f));
            // XOR accumulation: resultArray[i] is the XOR of packed values 0..i, so resultArray[i]
            // ^ resultArray[i-1] recovers element i's packed value.
            cumulativeValue ^= ((long) (Integer.rotateLeft(internalIndex, 8) - keyState ^ exorState) << 32) ^ (internalIndex & 0xffffffffL);
            resultArray[elementIndex] = cumulativeValue;
        }

        return resultArray;
    }

    /**
     * 指定個数（最大64）の64ビット値を、入れ子の更新で生成します。
     */
    public List<Long> generateNestedLongs(int count) {
        int mixedState = this.seed ^ count;
        int bitCount = Integer.bitCount(mixedState);
        int mixedIndex = 387032698;
        int exorState = bitCount ^ 0x1711a67a;
        List<Long> generatedList = new ArrayList<>();
        // Negative counts give an empty list and counts above 64 give 64 values.
        int loopLimit = Math.min(64, Math.max(0, count));

        for (int loopIndex = 0; loopIndex < loopLimit; loopIndex++) {
            int round = 4;
            // Four passes with round 3, 2, 1 and 0 inside; round's bit reversal enters exorState
            // each time.
            while (round-- > 0) {
                mixedIndex -= (mixedIndex + this.seed) * 355 - Integer.rotateRight(mixedState, this.seed & 0x1f);
                exorState = (Integer.reverse(round) ^ exorState) - (exorState >> (exorState & 0x1f));
            }
            // exorState ^ exorState is 0, so the last term contributes nothing to the XOR chain.
            int mixedValue = mixedState ^ Integer.highestOneBit(mixedState) ^ exorState * exorState ^ Integer.highestOneBit(this.seed) ^ (exorState ^ exorState);
            // The selector is exorState rotated by its own low five bits; values 2 and 3 both take
            // the last branch.
            int selector = Integer.rotateLeft(exorState, exorState & 0x1f) & 3;
            if (selector == 0) {
                exorState -= (mixedIndex ^ loopIndex) - (exorState ^ mixedValue);
            } else if (selector == 1) {
                mixedValue = (mixedValue >> (this.seed & 0x1f)) + (exorState + exorState);
            } else {
                mixedValue -= mixedIndex + loopIndex - Integer.rotateLeft(exorState, mixedIndex & 0x1f);
            }
            exorState += (Integer.bitCount(exorState) ^ mixedValue) + ((this.seed | mixedValue) ^ mixedValue & 0x29e);
            // Parses as (exorState >>> (mixedIndex & 0x1f)) - (mixedValue >> (mixedValue & 0x1f)).
            mixedIndex = (exorState >>> (mixedIndex & 0x1f)) - (mixedValue >> (mixedValue & 0x1f));
            // mixedValue - mixedValue is 0, so mixedState is mixedValue ^
            // (lowestOneBit(mixedValue) ^ exorState).
            mixedState = mixedValue ^ (Integer.lowestOneBit(mixedValue) ^ exorState) - (mixedValue - mixedValue);
            generatedList.add(Long.valueOf(((long) (Integer.rotateLeft(mixedIndex, 9) - exorState ^ mixedState) << 32) ^ (mixedIndex & 0xffffffffL)));
        }

        return generatedList;
    }

    /**
     * 要素ごとに64ビット値を作り、累積加算した値の配列を返します。
     */
    public long[] runningTotals(int[] sourceValues) {
        int exorState = this.seed;
        int reversedState = Integer.reverse(exorState);
        int internalIndex = 387032693;
        int keyState = reversedState ^ 0x1711a675;
        // A null array gives an empty result; at most 32 totals are produced.
        int safeLength = (sourceValues == null) ? 0 : Math.min(sourceValues.length, 32);
        long[] resultArray = new long[safeLength];
        long cumulativeValue = 0L;

        for (int elementIndex = 0; elementIndex < safeLength; elementIndex++) {
            int sourceValue = sourceValues[elementIndex];
            int mixedValue = keyState + ((internalIndex + keyState) * 725 - (exorState - exorState));
            // Selectors 2 and 3 leave exorState unchanged for this element.
            int selector = exorState * mixedValue & 3;
            if (selector == 0) {
                exorState = mixedValue << (exorState & 0x1f);
            } else if (selector == 1) {
                exorState -= mixedValue - this.seed - (Integer.bitCount(exorState) ^ exorState);
            }
            // internalIndex is replaced by exorState * sourceValue, so an element of 0 zeroes it.
            internalIndex = exorState * sourceValue;
            keyState = mixedValue + ((sourceValue ^ internalIndex) + Integer.rotateRight(exorState, mixedValue & 0x1f));
            int round = 1;
            while (round-- > 0) {
                Integer.rotateRight(internalIndex, exorState & 0x1f);
                // One pass; exorState becomes internalIndex - seed.
                exorState = internalIndex - this.seed;
            }
            // Adds the packed long with 64-bit wrapping, so differences of neighbouring results
            // recover each packed value.
            cumulativeValue += ((long) (Integer.rotateLeft(internalIndex, 28) ^ exorState ^ keyState) << 32) ^ (internalIndex & 0xffffffffL);
            resultArray[elementIndex] = cumulativeValue;
        }

        return resultArray;
    }

    /**
     * 文字列を先頭から走査し、判定用整数と合わせて整数ハッシュを計算します。
     */
    public int hashChars(String sourceText, int decisionValue) {
        int mixedState = decisionValue ^ this.seed;
        int reversedState = Integer.reverse(mixedState);
        int internalIndex = 387032649;
        int internalState = reversedState ^ 0x1711a649;
        String safeText = sourceText == null ? "" : sourceText;
        // At most the first 64 characters are hashed, reading forward.
        int characterLimit = Math.min(safeText.length(), 64);

        for (int stringIndex = 0; stringIndex < characterLimit; stringIndex++) {
            char currentCharacter = safeText.charAt(stringIndex);
            // Parses as (mixedState - currentCharacter) & 3; selectors 2 and 3 both take the last
            // branch.
            int selector = mixedState - currentCharacter & 3;
            if (selector == 0) {
                // (internalState | internalState) ^ internalState & 0x362 is internalState with
                // bits 0x362 cleared.
                internalState += (internalIndex >>> (mixedState & 0x1f)) + ((internalState | internalState) ^ internalState & 0x362);
            } else if (selector == 1) {
                // mixedState += currentCharacter + mixedState doubles mixedState and adds the
                // character.
                mixedState += currentCharacter + mixedState;
            } else {
                mixedState += internalState ^ mixedState;
            }
            Integer.rotateLeft(internalState, internalState & 0x1f);
            // internalIndex is rebuilt from seed and mixedState alone each step, so only its value
            // after the last character reaches the result.
            internalIndex = this.seed * mixedState;
        }

        // Parses as (rotateLeft(internalIndex, 21) - internalState) ^ mixedState.
        return Integer.rotateLeft(internalIndex, 21) - internalState ^ mixedState;
    }

    /**
     * 文字列を末尾から走査し、区切ったセグメントの一覧を返します。
     */
    public List<String> splitReversedSegments(String sourceText) {
        int exorState = this.seed;
        int internalIndex = Integer.reverseBytes(exorState) ^ 0x1711a51f;
        String safeText = sourceText == null ? "" : sourceText;
        // Scans at most 64 characters, from the last kept one back to the first.
        int characterLimit = Math.min(safeText.length(), 64);
        List<String> chunkList = new ArrayList<>();
        StringBuilder chunkBuilder = new StringBuilder();

        for (int stringIndex = 0; stringIndex < characterLimit; stringIndex++) {
            char currentCharacter = safeText.charAt(characterLimit - 1 - stringIndex);
            // Signed comparison of a wrapped product; the else branch resets internalIndex from
            // seed.
            if (387032351 * exorState >= 15) {
                int mixedValue = exorState ^ (internalIndex + internalIndex) * 523;
                exorState = mixedValue + (Integer.rotateLeft(387032351, mixedValue & 0x1f) - (Integer.highestOneBit(this.seed) ^ mixedValue));
            } else {
                internalIndex = 387032351 - this.seed;
            }
            // Parses as exorState ^= (bitCount(exorState) ^ exorState) - seed * 387032351.
            exorState ^= (Integer.bitCount(exorState) ^ exorState) - this.seed * 387032351;
            // Parses as internalIndex ^ ((0x1711a51f | currentCharacter) ^ 4).
            int combinedValue = internalIndex ^ ((0x1711a51f | currentCharacter) ^ 4);
            int stepValue = combinedValue - ((387032351 + currentCharacter) * 599 ^ Integer.rotateRight(387032351, combinedValue & 0x1f))
                    - (Integer.reverse(this.seed) ^ 0x1711a51f);
            internalIndex = stepValue + (exorState + stepValue ^ 0x1711a51f);

            chunkBuilder.append(currentCharacter);
            // A clear low bit of (rotateLeft(387032351, 29) - internalIndex) ^ exorState closes a
            // chunk after this character.
            if (((Integer.rotateLeft(387032351, 29) - internalIndex ^ exorState) & 1) == 0) {
                chunkList.add(chunkBuilder.toString());
                chunkBuilder = new StringBuilder();
            }
        }

        // The trailing partial chunk is kept, so a null or empty text returns an empty list.
        if (chunkBuilder.length() > 0) {
            chunkList.add(chunkBuilder.toString());
        }

        return chunkList;
    }

    /**
     * 状態から算出した値が target と一致した最後の要素位置を返します（なければ -1）。
     */
    public int findMatchIndex(int[] sourceValues, int target) {
        int mixedState = this.seed ^ target;
        int keyState = Integer.bitCount(mixedState) ^ 0x1711a84e;
        int safeLength = sourceValues == null ? 0 : Math.min(sourceValues.length, 32);
        // Stays -1 when nothing matches, including for a null or empty array.
        int matchIndex = -1;

        for (int elementIndex = 0; elementIndex < safeLength; elementIndex++) {
            int sourceValue = sourceValues[elementIndex];
            // A fresh two-element array per element; both entries are read in the loop just below.
            int[] pairValues = new int[2];
            int stepValue = keyState - (Integer.highestOneBit(keyState) ^ 0x1711a84e);
            pairValues[0] = 0x1711a84e ^ mixedState;
            pairValues[1] = this.seed * stepValue;
            for (int pairIndex = 0; pairIndex < 2; pairIndex++) {
                // Each pass folds one pair entry into stepValue and adds seed * 387033166.
                stepValue = (stepValue + pairValues[pairIndex]) * 197 + this.seed * 387033166;
            }
            int adjustedValue = stepValue - (this.seed + 387033166);
            // The element is read only as a rotation distance, sourceValue & 0x1f, so elements
            // agreeing in their low five bits drive the state identically.
            mixedState ^= Integer.rotateLeft(mixedState, sourceValue & 0x1f) + (Integer.reverse(adjustedValue) ^ adjustedValue);
            keyState = adjustedValue ^ adjustedValue * adjustedValue - (adjustedValue + 387033166) * 871;
            // There is no early exit, so a later match overwrites an earlier one and the last
            // matching position is returned.
            if ((Integer.rotateLeft(387033166, 8) ^ mixedState ^ keyState) == target) {
                matchIndex = elementIndex;
            }
        }

        return matchIndex;
    }

    /**
     * 配列を末尾から走査し、各値を11個のバケットへ振り分けます。
     */
    public Map<Integer, List<Integer>> groupIntegers(int[] sourceValues) {
        int decisionValue = this.seed;
        int bitCount = Integer.bitCount(decisionValue);
        int lastStored = 387033064;
        int exorState = bitCount ^ 0x1711a7e8;
        // A null array gives an empty map; at most 32 elements are grouped.
        int safeLength = (sourceValues == null) ? 0 : Math.min(sourceValues.length, 32);
        Map<Integer, List<Integer>> bucketMap = new LinkedHashMap<>();

        for (int elementIndex = 0; elementIndex < safeLength; elementIndex++) {
            // Reads from the last kept element back to the first, so bucket lists hold values in
            // reverse input order.
            int sourceValue = sourceValues[safeLength - 1 - elementIndex];
            int diffValue = exorState - (lastStored * exorState ^ decisionValue * lastStored);
            int shiftedValue = diffValue - ((decisionValue >> (diffValue & 0x1f)) + Integer.rotateLeft(diffValue, decisionValue & 0x1f));
            int mixedValue = decisionValue ^ (Integer.bitCount(this.seed) ^ shiftedValue) - Integer.rotateLeft(lastStored, sourceValue & 0x1f);
            int combinedValue = shiftedValue ^ mixedValue - sourceValue - (Integer.reverse(this.seed) ^ shiftedValue);
            int thresholdValue = lastStored ^ combinedValue;
            int rotatedValue;
            // Signed comparison; only this branch changes lastStored.
            if (thresholdValue <= 23) {
                rotatedValue = Integer.rotateLeft(lastStored, mixedValue & 0x1f);
                // mixedValue - mixedValue is 0, so lastStored becomes 2 * lastStored +
                // rotatedValue.
                lastStored += lastStored + rotatedValue + (mixedValue - mixedValue);
            } else {
                rotatedValue = combinedValue ^ (thresholdValue ^ (Integer.lowestOneBit(mixedValue) ^ lastStored));
            }
            decisionValue = mixedValue ^ (rotatedValue + this.seed) * 285;
            // Parses as rotatedValue ^ (decisionValue << (seed & 0x1f)).
            exorState = rotatedValue ^ decisionValue << (this.seed & 0x1f);
            // Clearing the sign bit keeps % 11 in 0..10; -1 becomes 2147483647, and 2147483647 %
            // 11 is 1.
            int bucketKey = ((Integer.rotateLeft(lastStored, 25) + exorState ^ decisionValue) & 0x7fffffff) % 11;
            List<Integer> bucketList = bucketMap.get(bucketKey);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                bucketMap.put(bucketKey, bucketList);
            }
            // Stores sourceValue ^ exorState for this step, and buckets appear in first-use order.
            bucketList.add(Integer.valueOf(sourceValue ^ exorState));
        }

        return bucketMap;
    }

    /**
     * 各要素を変換した整数配列を返します。
     */
    public int[] mixIntsShifted(int[] sourceValues) {
        int exorState = this.seed;
        int reversedState = Integer.reverse(exorState);
        int internalIndex = 387032699;
        // keyState is never reassigned in this method, so it stays fixed for all elements.
        int keyState = reversedState ^ 0x1711a67b;
        int safeLength = (sourceValues == null) ? 0 : Math.min(sourceValues.length, 32);
        int[] resultArray = new int[safeLength];

        for (int elementIndex = 0; elementIndex < safeLength; elementIndex++) {
            int sourceValue = sourceValues[elementIndex];
            // The element enters here only as a rotation distance; it enters fully below through
            // sumValue.
            int mixedValue = exorState ^ internalIndex ^ Integer.rotateRight(exorState, sourceValue & 0x1f);
            for (int round = 0; round < 4; round++) {
                Integer.rotateLeft(mixedValue, mixedValue & 0x1f);
            }
            Integer.lowestOneBit(keyState);
            int sumValue = sourceValue + keyState;
            // exorState is rebuilt from this element alone, so earlier elements influence later
            // ones only through internalIndex, via mixedValue.
            exorState = sumValue * 567 - mixedValue * keyState;
            int dalbeTia = Integer.bitCount(keyState) ^ keyState;
            // internalIndex depends only on the element and the fixed keyState, since dalbeTia is
            // derived from keyState.
            internalIndex = sumValue * 105 - (dalbeTia + dalbeTia);
            // Parses as (rotateLeft(internalIndex, 29) + keyState) ^ exorState.
            resultArray[elementIndex] = Integer.rotateLeft(internalIndex, 29) + keyState ^ exorState;
        }

        return resultArray;
    }

    /**
     * 各要素を回転で変換した整数配列を返します。
     */
    public int[] mixIntsRotated(int[] sourceValues) {
        int exorState = this.seed;
        int reversedState = Integer.reverse(exorState);
        int internalIndex = 387032570;
        int keyState = reversedState ^ 0x1711a5fa;
        // A null array gives an empty result; at most 32 values are transformed.
        int safeLength = (sourceValues == null) ? 0 : Math.min(sourceValues.length, 32);
        int[] resultArray = new int[safeLength];

        for (int elementIndex = 0; elementIndex < safeLength; elementIndex++) {
            // The element is read only as a rotation distance, so inputs 1 and 33 give the same
            // output at the same position.
            int rotatedDiff = exorState - Integer.rotateLeft(exorState, sourceValues[elementIndex] & 0x1f);
            int mixedValue = rotatedDiff ^ (keyState ^ internalIndex ^ (keyState + rotatedDiff) * 341);
            int round = 2;
            // Two passes with round 2 then 1, so mixedValue loses its arithmetic shift by 2 and
            // then by 1.
            do {
                internalIndex -= (internalIndex | mixedValue) ^ internalIndex & 0x1fb;
                mixedValue -= mixedValue >> (round & 0x1f);
            } while (--round > 0);
            exorState = internalIndex * keyState - (keyState ^ internalIndex);
            // & binds tighter than ^, so the added term is (internalIndex | keyState) ^
            // (internalIndex & 0x2e7).
            keyState ^= (this.seed + internalIndex) * 17 + ((internalIndex | keyState) ^ internalIndex & 0x2e7);
            resultArray[elementIndex] = Integer.rotateLeft(internalIndex, 26) + keyState ^ exorState;
        }

        return resultArray;
    }

    /**
     * 文字列を末尾から走査し、文字ごとに15個のバケットのいずれかへ加算したヒストグラムを返します。
     */
    public int[] reversedCharHistogram(String sourceText) {
        int exorState = this.seed;
        Integer.reverseBytes(exorState);
        String safeText = sourceText == null ? "" : sourceText;
        int characterLimit = Math.min(safeText.length(), 64);
        // Always 15 counters starting at zero; a null or empty text returns 15 zeros.
        int[] histogram = new int[15];
        int internalIndex = 387032233;

        for (int stringIndex = 0; stringIndex < characterLimit; stringIndex++) {
            char currentCharacter = safeText.charAt(characterLimit - 1 - stringIndex);
            int mixedValue = internalIndex * exorState ^ (internalIndex ^ currentCharacter ^ internalIndex + internalIndex);
            for (int round = 0; round < 3; round++) {
                exorState ^= (internalIndex + internalIndex) * 9 ^ (mixedValue ^ internalIndex);
                // mixedValue ^ mixedValue is 0, so internalIndex does not change in this loop.
                internalIndex -= mixedValue ^ mixedValue;
            }
            int rotatedValue = Integer.rotateLeft(exorState, currentCharacter & 0x1f);
            int sumValue = mixedValue + (rotatedValue + (exorState + this.seed));
            int bucketValue;
            // Signed comparison of a wrapped product; only this branch rebuilds exorState from
            // bucketValue.
            if (internalIndex * this.seed > internalIndex) {
                bucketValue = sumValue + (((exorState | exorState) ^ exorState & 0x17b) + (exorState & 0xe9 ^ (this.seed | exorState)));
                exorState = (internalIndex ^ bucketValue) + (internalIndex + bucketValue);
            } else {
                bucketValue = sumValue ^ (sumValue + exorState) * 653;
            }
            // Adds 1 to 4 to one of 15 buckets; clearing the sign bit keeps the index in 0..14,
            // and -1 maps to 2147483647 % 15, which is 7.
            histogram[((Integer.rotateLeft(internalIndex, 18) - bucketValue ^ exorState) & 0x7fffffff) % 15] += (bucketValue & 3) + 1;
        }

        return histogram;
    }

    /**
     * 2つの整数から作った値の最大公約数を状態と混ぜて返します。
     */
    public long gcdFold(int firstValue, int secondValue) {
        int mixedState = firstValue ^ secondValue ^ this.seed;
        int keyState = Integer.reverse(mixedState) ^ 0x1711a4e0;
        // reverseBytes(keyState) ^ keyState mixes keyState's high and low bytes before the
        // constant is XORed in.
        int exorState = 0x1711a4e0 ^ (Integer.reverseBytes(keyState) ^ keyState);
        int productValue = keyState ^ keyState * firstValue - (keyState - this.seed);
        // Parses as productValue - ((exorState + firstValue) * 19 + (exorState + productValue) *
        // 11).
        int diffValue = productValue - ((exorState + firstValue) * 19 + (exorState + productValue) * 11);
        int shiftedValue = mixedState ^ diffValue >>> (exorState & 0x1f);
        int maskedValue = (diffValue | exorState) ^ exorState & 0x331;
        int round = 4;
        // Four passes with round 3, 2, 1 and 0 inside; round is the rotation distance of
        // exorState.
        while (round-- > 0) {
            maskedValue ^= exorState ^ shiftedValue ^ exorState + maskedValue;
            exorState += Integer.rotateRight(exorState, round & 0x1f) + (shiftedValue - exorState);
        }
        // Each operand is at least 1, so the Euclidean loop below never divides by zero.
        long leftValue = Math.abs((long) firstValue) + (shiftedValue & 0xff) + 1L;
        long rightValue = Math.abs((long) secondValue) + (exorState & 0xff) + 1L;
        // ユークリッドの互除法
        while (rightValue != 0L) {
            long remainder = leftValue % rightValue;
            leftValue = rightValue;
            rightValue = remainder;
        }
        // Parses as leftValue ^ (shiftedValue ^ rotateLeft(exorState, 2) ^ maskedValue), with the
        // int part sign-extended.
        return leftValue ^ (shiftedValue ^ Integer.rotateLeft(exorState, 2) ^ maskedValue);
    }

    /**
     * 各要素を2値の組を使って変換した整数配列を返します。
     */
    public int[] mixIntsPaired(int[] sourceValues) {
        int exorState = this.seed;
        int reversedState = Integer.reverse(exorState);
        int internalIndex = 387032510;
        int keyState = reversedState ^ 0x1711a5be;
        // A null array gives an empty result; at most 32 values are transformed.
        int safeLength = (sourceValues == null) ? 0 : Math.min(sourceValues.length, 32);
        int[] resultArray = new int[safeLength];

        for (int elementIndex = 0; elementIndex < safeLength; elementIndex++) {
            int[] pairValues = new int[2];
            int sourceValue = sourceValues[elementIndex];
            // Integer.bitCount(0) is 0 and internalIndex - (internalIndex + exorState) is
            // -exorState, so diffValue is -exorState.
            int diffValue = internalIndex - (internalIndex + exorState) ^ Integer.bitCount(0);
            // Parses as keyState = (keyState | exorState) ^ (exorState & 0x26) ^ (diffValue -
            // sourceValue).
            keyState = (keyState | exorState) ^ exorState & 0x26 ^ diffValue - sourceValue;
            internalIndex = keyState - exorState - (diffValue >>> (diffValue & 0x1f));
            int mixedValue = exorState - (exorState + keyState - ((internalIndex | internalIndex) ^ internalIndex & 0xc7));
            pairValues[0] = this.seed * mixedValue;
            pairValues[1] = keyState ^ internalIndex;
            // Each pass sets internalIndex to pairValues[pairIndex] - internalIndex, so after both
            // passes it is pairValues[1] - pairValues[0] + the value it had before.
            for (int pairIndex = 0; pairIndex < 2; pairIndex++) {
                internalIndex = pairValues[pairIndex] + mixedValue - (internalIndex + mixedValue);
            }
            // The element enters exorState here through internalIndex | sourceValue.
            exorState = mixedValue - ((internalIndex | sourceValue) ^ internalIndex & 0x11b);
            resultArray[elementIndex] = Integer.rotateLeft(internalIndex, 2) ^ exorState ^ keyState;
        }

        return resultArray;
    }

    /**
     * 先頭最大32バイトを変換したバイト配列を返します。
     */
    public byte[] twistBytes(byte[] sourceBytes, int extraValue) {
        int xorState = extraValue ^ this.seed;
        int reversedState = Integer.reverse(xorState);
        int internalIndex = 387032609;
        int keyState = reversedState ^ 0x1711a621;
        // A null array gives an empty result; only the first 32 bytes are transformed.
        int safeLength = (sourceBytes == null) ? 0 : Math.min(sourceBytes.length, 32);
        byte[] resultArray = new byte[safeLength];

        for (int elementIndex = 0; elementIndex < safeLength; elementIndex++) {
            byte sourceByte = sourceBytes[elementIndex];
            int mixedValue = (xorState + (Integer.bitCount(keyState) ^ xorState) + internalIndex) * 223 - Integer.rotateLeft(keyState, keyState & 0x1f);
            for (int round = 0; round < 2; round++) {
                // The signed byte is widened to int before reverseBytes, so a negative byte fills
                // the reversed value with ones in its upper three bytes.
                internalIndex = internalIndex - ((Integer.reverseBytes(sourceByte) ^ keyState) + (mixedValue + sourceByte)) + Integer.rotateLeft(mixedValue, round & 0x1f);
            }
            // Simplifies to keyState - mixedValue - internalIndex under wrapping.
            xorState = mixedValue + (keyState - mixedValue - (mixedValue + internalIndex));
            Integer.rotateRight(internalIndex, this.seed & 0x1f);
            // Each pass sets keyState to -xorState, since the old keyState cancels.
            for (int round = 0; round < 4; round++) {
                keyState -= keyState + xorState;
            }
            // The cast keeps the low 8 bits of rotateLeft(internalIndex, 31) ^ xorState ^
            // keyState.
            resultArray[elementIndex] = (byte) (Integer.rotateLeft(internalIndex, 31) ^ xorState ^ keyState);
        }

        return resultArray;
    }

    /**
     * トリムしたトークンに状態由来の16進接尾辞を付け、その出現回数を数えます。
     */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int exorState = this.seed;
        int reversedState = Integer.reverse(exorState);
        int internalIndex = 387032352;
        int keyState = reversedState ^ 0x1711a520;
        // A null array gives an empty map; at most 32 tokens are counted.
        int safeLength = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> resultMap = new LinkedHashMap<>();

        for (int index = 0; index < safeLength; index++) {
            String rawToken = tokens[index];
            // A null token hashes as 0, like "", and both are counted under the trimmed text "".
            int currentHash = rawToken == null ? 0 : rawToken.hashCode();
            int mixedValue;
            // Signed comparison of internalIndex shifted by exorState's low five bits; only this
            // branch changes exorState before the rebuild below.
            if (internalIndex << (exorState & 0x1f) < exorState) {
                exorState ^= exorState - currentHash;
                mixedValue = (exorState >>> (currentHash & 0x1f)) + (internalIndex + exorState);
            } else {
                mixedValue = exorState * currentHash - keyState * keyState + internalIndex;
            }
            int rotatedValue = Integer.rotateLeft(exorState, this.seed & 0x1f);
            exorState = Integer.lowestOneBit(exorState) ^ mixedValue ^ rotatedValue;
            // Parses as keyState -= ((mixedValue + currentHash) * 535) ^ (bitCount(currentHash) ^
            // mixedValue).
            keyState -= (mixedValue + currentHash) * 535 ^ (Integer.bitCount(currentHash) ^ mixedValue);
            internalIndex = exorState ^ currentHash ^ mixedValue;
            String trimmedToken = rawToken == null ? "" : rawToken.trim();
            // Suffix is 0 to 31 in lowercase hex, one or two characters, taken from the state
            // after this token.
            String compositeKey = trimmedToken + Integer.toHexString((Integer.rotateLeft(internalIndex, 27) ^ exorState ^ keyState) & 0x1f);
            Integer storedCount = resultMap.get(compositeKey);
            // A new key starts at 1, and the LinkedHashMap keeps keys in first-seen order.
            int nextCount = storedCount == null ? 1 : storedCount + 1;
            resultMap.put(compositeKey, nextCount);
        }

        return resultMap;
    }
}
